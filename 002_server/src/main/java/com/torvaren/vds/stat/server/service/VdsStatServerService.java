/*
 * Thin transactional layer over the statistics repository. Each method wraps its time strings in a
 * VdsStatTimeDto and returns the repository's int result unchanged. The delete methods pass one
 * stat time into all three DTO slots. The create methods pass a stat time plus a from/to range,
 * and first log the current time with the inputs. Transactions roll back on any exception, checked
 * ones included.
 */
package com.torvaren.vds.stat.server.service;

import com.torvaren.app.utils.TimeUtils;
import com.torvaren.vds.stat.server.annotation.ProcessingElapsed;
import com.torvaren.vds.stat.server.dao.repository.VdsStatRepository;
import com.torvaren.vds.stat.server.dto.VdsStatTimeDto;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
@RequiredArgsConstructor
public class VdsStatServerService {
	
	private static final Logger log = LoggerFactory.getLogger(VdsStatServerService.class);
	
	/**
	 * Only collaborator; every method delegates to it one to one.
	 */
	private final VdsStatRepository repo;

	/**
	 * The DTO gets statDt as its stat, start and end value, so the repository sees a range that
	 * begins and ends at the same instant.
	 */
	@ProcessingElapsed(type = "05MIN", name="VDS 5분 통계", starting=false)
	public int delVdsDtctHs(String statDt) {
		VdsStatTimeDto statTime = new VdsStatTimeDto(statDt, statDt, statDt);
		return repo.delVdsDtctHs(statTime);
	}
	
	@ProcessingElapsed(type = "05MIN", name="VDS 15분 통계", starting=false)
	public int delVdsDtct15MinStat(String statDt) {
		VdsStatTimeDto statTime = new VdsStatTimeDto(statDt, statDt, statDt);
		return repo.delVdsDtct15MinStat(statTime);
	}
	
	@ProcessingElapsed(type = "05MIN", name="VDS 1시간 통계", starting=false)
	public int delVdsDtctHhStat(String statDt) {
		VdsStatTimeDto statTime = new VdsStatTimeDto(statDt, statDt, statDt);
		return repo.delVdsDtctHhStat(statTime);
	}
	
	@ProcessingElapsed(type = "05MIN", name="VDS 일 통계", starting=false)
	public int delVdsDtctDdStat(String statDt) {
		VdsStatTimeDto statTime = new VdsStatTimeDto(statDt, statDt, statDt);
		return repo.delVdsDtctDdStat(statTime);
	}
	
	/**
	 * Logging the wall-clock time next to statDt shows in the log how far the run lags the period
	 * it builds.
	 */
	@ProcessingElapsed(type = "05MIN", name="VDS 5분 통계", starting=false)
	public int crtVdsDtctHs(String statDt, String fromDt, String toDt) {
		log.info("crtVdsDtctHs: currDt: {} statDt: {}, fromDt: {}, toDt: {}", TimeUtils.getCurrentTimeString(), statDt, fromDt, toDt);
		// The argument order matters: statDt is the period label, and fromDt to toDt is the span
		// of source data, both as strings passed through unchecked.
		VdsStatTimeDto statTime = new VdsStatTimeDto(statDt, fromDt, toDt);
		return repo.crtVdsDtctHs(statTime);
	}
	
	@ProcessingElapsed(type = "05MIN", name="VDS 15분 통계", starting=false)
	public int crtVdsDtct15MinStat(String statDt, String fromDt, String toDt) {
		log.info("crtVdsDtct15MinStat: currDt: {} statDt: {}, fromDt: {}, toDt: {}", TimeUtils.getCurrentTimeString(), statDt, fromDt, toDt);
		VdsStatTimeDto statTime = new VdsStatTimeDto(statDt, fromDt, toDt);
		return repo.crtVdsDtct15MinStat(statTime);
	}
	
	@ProcessingElapsed(type = "05MIN", name="VDS 1시간 통계", starting=false)
	public int crtVdsDtctHhStat(String statDt, String fromDt, String toDt) {
		log.info("crtVdsDtctHhStat: currDt: {} statDt: {}, fromDt: {}, toDt: {}", TimeUtils.getCurrentTimeString(), statDt, fromDt, toDt);
		VdsStatTimeDto statTime = new VdsStatTimeDto(statDt, fromDt, toDt);
		return repo.crtVdsDtctHhStat(statTime);
	}
	
	@ProcessingElapsed(type = "05MIN", name="VDS 일 통계", starting=false)
	public int crtVdsDtctDdStat(String statDt, String fromDt, String toDt) {
		log.info("crtVdsDtctDdStat: currDt: {} statDt: {}, fromDt: {}, toDt: {}", TimeUtils.getCurrentTimeString(), statDt, fromDt, toDt);
		VdsStatTimeDto statTime = new VdsStatTimeDto(statDt, fromDt, toDt);
		return repo.crtVdsDtctDdStat(statTime);
	}
	
	/**
	 * Month and year statistics have create methods only; no matching delete is defined in this
	 * class.
	 */
	@ProcessingElapsed(type = "05MIN", name="VDS 월 통계", starting=false)
	public int crtVdsDtctMnStat(String statDt, String fromDt, String toDt) {
		log.info("crtVdsDtctMnStat: currDt: {} statDt: {}, fromDt: {}, toDt: {}", TimeUtils.getCurrentTimeString(), statDt, fromDt, toDt);
		VdsStatTimeDto statTime = new VdsStatTimeDto(statDt, fromDt, toDt);
		return repo.crtVdsDtctMnStat(statTime);
	}
	
	@ProcessingElapsed(type = "05MIN", name="VDS 년 통계", starting=false)
	public int crtVdsDtctYyStat(String statDt, String fromDt, String toDt) {
		log.info("crtVdsDtctYyStat: currDt: {} statDt: {}, fromDt: {}, toDt: {}", TimeUtils.getCurrentTimeString(), statDt, fromDt, toDt);
		VdsStatTimeDto statTime = new VdsStatTimeDto(statDt, fromDt, toDt);
		return repo.crtVdsDtctYyStat(statTime);
	}

	/**
	 * Calls made directly on the returned repository go around this bean's proxy, so they get
	 * neither its class-level transaction setting nor the ProcessingElapsed annotation on these
	 * methods.
	 */
	public VdsStatRepository getRepo() {
		return repo;
	}

}
