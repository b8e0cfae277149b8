/*
 * Keeps one status record for this process and writes it through the repository. Each call stamps
 * a running or stopped code and the system time, then updates the current-status row. At most once
 * per clock minute that is a multiple of five, it also inserts a history row. The record's system
 * id comes from config after construction, and bean shutdown marks the process stopped.
 */
package com.torvaren.vds.stat.server.service;

import com.torvaren.vds.stat.server.config.ApplicationConfig;
import com.torvaren.vds.stat.server.dao.repository.UnitSystRepository;
import com.torvaren.vds.stat.server.dto.UnitSystSttsDto;
import com.torvaren.app.utils.SysUtils;

import java.util.Calendar;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
@RequiredArgsConstructor
public class UnitSystService {
	
	private static final Logger log = LoggerFactory.getLogger(UnitSystService.class);
	
	private final ApplicationConfig config;
	private final UnitSystRepository repo;
	/**
	 * One shared record is reused for every write, so the id set in init stays in place for all
	 * later updates.
	 */
	private final UnitSystSttsDto unitSystStts = new UnitSystSttsDto();
	/**
	 * Minute-of-hour that last produced a history row; -1 means none yet.
	 */
	private int historyMin = -1;			// 서버 상태 이력 생성 분
	
	@PostConstruct
	private void init() {
		unitSystStts.setSystId(config.getProcessId());
	}
	
	@PreDestroy
	public void destroyService() {
		log.error("UnitSystService.destroy. system terminated.......");
		processStop();
	}
	
	public void processStop() {
		updateProcessState(false);
	}
	
	public void processStart() {
		updateProcessState(true);
	}
	
	public void processRunning() {
		processStart();
	}

	private void updateProcessState(boolean isRun) {
		boolean insHs = false;
		
		Calendar cal = Calendar.getInstance();
		int min = cal.get(Calendar.MINUTE);
		
		// Calls at 10:05:40 and again at 10:05:50 both see minute 5, but only the first inserts
		// history because historyMin is 5 by the second call; minute 6 inserts nothing.
		if(min%5 == 0 && historyMin != min) {
			historyMin = min;
			insHs = true;
		}
		
		unitSystStts.setSystSttsCd(isRun ? "SPS1" : "SPC3");
		unitSystStts.setUpdtDt(SysUtils.getSysTime());
		repo.updateUnitSystStts(unitSystStts);
		
		if(insHs) {
			repo.insertUnitSystSttsHs(unitSystStts);
		}
	}
	
	
}
