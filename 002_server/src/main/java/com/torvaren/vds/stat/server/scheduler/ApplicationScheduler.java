/*
 * Runs at second 40 of every minute, but only when the configured start flag is set. It first
 * refreshes this process's running status, then runs the statistics controller, and refreshes the
 * status again when that run returns true. Each step has its own try block, so a failed status
 * update still lets the statistics run go ahead. Exceptions are logged by message only, so the
 * stack trace is not kept.
 */
package com.torvaren.vds.stat.server.scheduler;

import com.torvaren.vds.stat.server.config.ApplicationConfig;
import com.torvaren.vds.stat.server.controller.VdsStatServerController;
import com.torvaren.vds.stat.server.service.UnitSystService;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@EnableScheduling
@Component
@RequiredArgsConstructor
public class ApplicationScheduler {
	
	private static final Logger log = LoggerFactory.getLogger(ApplicationScheduler.class);
	
	private final ApplicationConfig config;
	private final UnitSystService unitSystService;
	private final VdsStatServerController controller;
	
	/**
	 * Six-field Spring cron, with seconds first: fires once a minute, 40 seconds past the minute.
	 */
	@Scheduled(cron="40 * * * * *")
	public void scheduleProcess() {
		
		if(config.isStartSchedule()) {
			try {
				// 프로세스 실행상태 UPDATE (UNIT_SYST_STTS 테이블) : 1분 간격으로
				unitSystService.processRunning();
			}catch(Exception e) {
				log.error("ApplicationScheduler.updateProcessState: Exception {}", e.getMessage());
			}
		
			try {
				// 통계 처리 로직 수행
				if(controller.run()) {
					// A second refresh after a successful run moves the update time past the
					// statistics work; the history insert is skipped because this minute was
					// already recorded.
					unitSystService.processRunning();
				}
			}catch(Exception e) {
				log.error("ApplicationScheduler.scheduleProcess: Exception {}", e.getMessage());
			}
		}
	}
}
