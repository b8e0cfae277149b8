/*
 * Runs six database statistics jobs on the "statisticsExecutor" thread pool, one per aggregation
 * level named in the method. Each job follows the same path: it tags the log context, wraps the
 * three date strings in a voStatisticsTime, runs the mapper statement of the same name, and logs
 * the elapsed milliseconds and the count that statement returns. Because each method is @Async and
 * returns void, the caller gets control back at once and never sees the count or any exception.
 * The mapper is looked up once in init, so every job relies on init having run.
 */
package com.torvaren.vds.service;

import com.torvaren.app.AppUtils;
import com.torvaren.app.utils.Elapsed;
import com.torvaren.vds.dao.mapper.VdsStatMapper;
import com.torvaren.vds.vo.voStatisticsTime;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import lombok.extern.slf4j.Slf4j;
import org.slf4j.MDC;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@Transactional(rollbackFor = Exception.class)
public class StatisticsServices {
	/**
	 * Resolved from the application context in init rather than injected through the constructor,
	 * so it stays null until the post-construct step has run.
	 */
	private VdsStatMapper statMapper;
	/**
	 * Value placed under the MDC key "id", so every log line these jobs write can be routed by
	 * that tag.
	 */
	private final String logKey = "statistics";
	
	@PostConstruct
	private void init() {
		this.statMapper = AppUtils.getBean(VdsStatMapper.class);
	}

	@PreDestroy
	public void destroyService() {
	}
	
	@Async("statisticsExecutor")
	public void CRT_TB_VDS_DTCT_HS(String statDt, String fromDt, String toDt) {
		MDC.put("id", logKey);
		Elapsed elapsed = new Elapsed();
		// The statistic date and the from/to range go to the mapper as one parameter object; no
		// format or ordering check is done here.
		voStatisticsTime statTime = new voStatisticsTime(statDt, fromDt, toDt);
		
		log.info("CRT_TB_VDS_DTCT_HS :: start. [{}], {}", statTime.toString(), Thread.currentThread().getName());
		// The int is the mapper statement's return value, logged as an "EA" count, for example 96
		// after an insert that wrote 96 rows.
		int result = statMapper.CRT_TB_VDS_DTCT_HS(statTime);
		// The thread name is logged so a maintainer can tell which pool thread ran an overlapping
		// job.
		log.info("CRT_TB_VDS_DTCT_HS :: ..end. [{}], {} ms. {} EA. {}", statTime.toString(), elapsed.milliSeconds(), result, Thread.currentThread().getName());

		MDC.remove(logKey);
		// Clearing the whole context stops the "id" tag from staying on the pooled thread and
		// leaking into whatever task that thread runs next.
		MDC.clear();
	}

	/**
	 * The same pattern as the hourly job, calling a different mapper statement; the five methods
	 * below differ only in which statement they run.
	 */
	@Async("statisticsExecutor")
	public void CRT_TB_VDS_DTCT_15M_STAT(String statDt, String fromDt, String toDt) {
		MDC.put("id", logKey);
		Elapsed elapsed = new Elapsed();
		voStatisticsTime statTime = new voStatisticsTime(statDt, fromDt, toDt);
		
		log.info("CRT_TB_VDS_DTCT_15M_STAT :: start. [{}], {}", statTime.toString(), Thread.currentThread().getName());
		int result = statMapper.CRT_TB_VDS_DTCT_15M_STAT(statTime);
		log.info("CRT_TB_VDS_DTCT_15M_STAT :: ..end. [{}], {} ms. {} EA.. {}", statTime.toString(), elapsed.milliSeconds(), result, Thread.currentThread().getName());
		
		MDC.remove(logKey);
		MDC.clear();
	}
	
	@Async("statisticsExecutor")
	public void CRT_TB_VDS_DTCT_HH_STAT(String statDt, String fromDt, String toDt) {
		MDC.put("id", logKey);
		Elapsed elapsed = new Elapsed();
		voStatisticsTime statTime = new voStatisticsTime(statDt, fromDt, toDt);
		
		log.info("CRT_TB_VDS_DTCT_HH_STAT :: start. [{}], {}", statTime.toString(), Thread.currentThread().getName());
		int result = statMapper.CRT_TB_VDS_DTCT_HH_STAT(statTime);
		log.info("CRT_TB_VDS_DTCT_HH_STAT :: ..end. [{}], {} ms. {} EA. {}", statTime.toString(), elapsed.milliSeconds(), result, Thread.currentThread().getName());

		MDC.remove(logKey);
		MDC.clear();
	}

	@Async("statisticsExecutor")
	public void CRT_TB_VDS_DTCT_DD_STAT(String statDt, String fromDt, String toDt) {
		MDC.put("id", logKey);
		Elapsed elapsed = new Elapsed();
		voStatisticsTime statTime = new voStatisticsTime(statDt, fromDt, toDt);
		
		log.info("CRT_TB_VDS_DTCT_DD_STAT :: start. [{}], {}", statTime.toString(), Thread.currentThread().getName());
		int result = statMapper.CRT_TB_VDS_DTCT_DD_STAT(statTime);
		log.info("CRT_TB_VDS_DTCT_DD_STAT :: ..end. [{}], {} ms. {} EA. {}", statTime.toString(), elapsed.milliSeconds(), result, Thread.currentThread().getName());
		
		MDC.remove(logKey);
		MDC.clear();
	}

	@Async("statisticsExecutor")
	public void CRT_TB_VDS_DTCT_MN_STAT(String statDt, String fromDt, String toDt) {
		MDC.put("id", logKey);
		Elapsed elapsed = new Elapsed();
		voStatisticsTime statTime = new voStatisticsTime(statDt, fromDt, toDt);
		
		log.info("CRT_TB_VDS_DTCT_MN_STAT :: start. [{}], {}", statTime.toString(), Thread.currentThread().getName());
		int result = statMapper.CRT_TB_VDS_DTCT_MN_STAT(statTime);
		log.info("CRT_TB_VDS_DTCT_MN_STAT :: ..end. [{}], {} ms. {} EA. {}", statTime.toString(), elapsed.milliSeconds(), result, Thread.currentThread().getName());
		
		MDC.remove(logKey);
		MDC.clear();
	}

	@Async("statisticsExecutor")
	public void CRT_TB_VDS_DTCT_YY_STAT(String statDt, String fromDt, String toDt) {
		MDC.put("id", logKey);
		Elapsed elapsed = new Elapsed();
		voStatisticsTime statTime = new voStatisticsTime(statDt, fromDt, toDt);
		
		log.info("CRT_TB_VDS_DTCT_YY_STAT :: start. [{}], {}", statTime.toString(), Thread.currentThread().getName());
		int result = statMapper.CRT_TB_VDS_DTCT_YY_STAT(statTime);
		log.info("CRT_TB_VDS_DTCT_YY_STAT :: ..end. [{}], {} ms. {} EA. {}", statTime.toString(), elapsed.milliSeconds(), result, Thread.currentThread().getName());
		
		MDC.remove(logKey);
		MDC.clear();
	}

}
