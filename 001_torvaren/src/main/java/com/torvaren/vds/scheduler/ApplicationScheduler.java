package com.torvaren.vds.scheduler;

import com.torvaren.app.utils.TimeUtils;
import com.torvaren.vds.config.ProcessConfig;
import com.torvaren.vds.service.StatisticsServices;
import com.torvaren.vds.service.UnitSystService;
import com.torvaren.vds.service.VdsCtlrService;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 정주기 작업: nothing runs until start-up has set ProcessConfig.startSchedule.
 */
@EnableScheduling
@Component
public class ApplicationScheduler {

	private static final Logger log = LoggerFactory.getLogger(ApplicationScheduler.class);

	private final ProcessConfig config;
	private final UnitSystService unitSystService;
	private final VdsCtlrService vdsCtlrService;
	private final StatisticsServices statisticsServices;

	/**
	 * 30초 주기: 동기화 요청 후 교통 데이터 요청
	 */
	@Scheduled(cron = "0/30 * * * * *")
	public void requestData() {
		// Each tick is skipped until start-up sets startSchedule; exceptions are caught here so
		// the log names the task that failed.
		if (!config.isStartSchedule()) return;
		try {
			// Synchronization is always requested before data within the same tick.
			vdsCtlrService.requestSynchronization();
			vdsCtlrService.requestData();
		} catch (Exception e) {
			log.error("ApplicationScheduler.requestData: Exception {}", e.getMessage());
		}
	}

	/**
	 * 1분 주기: 시스템 및 제어기 상태 갱신
	 */
	@Scheduled(cron = "0 * * * * *")
	public void updateStatus() {
		if (!config.isStartSchedule()) return;
		try {
			unitSystService.updateUnitSystStts(true);
			vdsCtlrService.updateCtlrStts(true);
		} catch (Exception e) {
			log.error("ApplicationScheduler.updateStatus: Exception {}", e.getMessage());
		}
	}

	/**
	 * 1시간 주기: 제어기 시각 설정
	 */
	@Scheduled(cron = "0 0 * * * *")
	public void requestRTC() {
		if (!config.isStartSchedule()) return;
		try {
			vdsCtlrService.requestRTC();
		} catch (Exception e) {
			log.error("ApplicationScheduler.requestRTC: Exception {}", e.getMessage());
		}
	}

	/**
	 * 통계: 5분, 15분(정각 15분 단위), 시간(매시 5분), 일(00:10), 월(02:10), 년(02:35). Runs at
	 * second 10 so the data collected at the end of the window is stored first. Each window's end
	 * is derived from its start, so both come from one clock reading. Month and year rows are keyed
	 * YYYYMM00000000 and YYYY0000000000, as the statistics server keys them in the same tables.
	 */
	@Scheduled(cron = "10 * * * * *")
	public void statistics() {
		if (!config.isStartSchedule() || !config.isStatistics()) return;
		// Hour and minute come from one clock reading, so every check in this run agrees.
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		try {
			// Several windows can fire in one run, in this order: at minute 5 both the 5-minute
			// and the hour window run.
			if (min % 5 == 0) {
				String from = TimeUtils.getTime(TimeUtils.TYPE_PRCS_05MIN);
				// The first argument is the row key; for the 5-minute, 15-minute and hour windows
				// it is the start time itself.
				statisticsServices.CRT_TB_VDS_DTCT_HS(from, from, TimeUtils.getToTime(from, TimeUtils.TYPE_PRCS_05MIN));
			}
			if (min % 15 == 0) {
				String from = TimeUtils.getTime(TimeUtils.TYPE_PRCS_15MIN);
				statisticsServices.CRT_TB_VDS_DTCT_15M_STAT(from, from, TimeUtils.getToTime(from, TimeUtils.TYPE_PRCS_15MIN));
			}
			if (min == 5) {
				String from = TimeUtils.getTime(TimeUtils.TYPE_PRCS_HOUR);
				statisticsServices.CRT_TB_VDS_DTCT_HH_STAT(from, from, TimeUtils.getToTime(from, TimeUtils.TYPE_PRCS_HOUR));
			}
			if (hour == 0 && min == 10) {
				String from = TimeUtils.getTime(TimeUtils.TYPE_PRCS_DAY);
				statisticsServices.CRT_TB_VDS_DTCT_DD_STAT(from, from, TimeUtils.getToTime(from, TimeUtils.TYPE_PRCS_DAY));
			}
			if (hour == 2 && min == 10) {
				String from = TimeUtils.getTime(TimeUtils.TYPE_PRCS_MONTH);
				// e.g. a start of "20240301000000" gives the key "20240300000000".
				statisticsServices.CRT_TB_VDS_DTCT_MN_STAT(from.substring(0, 6) + "00000000", from, TimeUtils.getToTime(from, TimeUtils.TYPE_PRCS_MONTH));
			}
			if (hour == 2 && min == 35) {
				String from = TimeUtils.getTime(TimeUtils.TYPE_PRCS_YEAR);
				// e.g. a start of "20240101000000" gives the key "20240000000000".
				statisticsServices.CRT_TB_VDS_DTCT_YY_STAT(from.substring(0, 4) + "0000000000", from, TimeUtils.getToTime(from, TimeUtils.TYPE_PRCS_YEAR));
			}
		} catch (Exception e) {
			// All windows share one try, so an exception in one skips the windows after it in this
			// run.
			log.error("ApplicationScheduler.statistics: Exception {}", e.getMessage());
		}
	}

	public ApplicationScheduler(final ProcessConfig config, final UnitSystService unitSystService,
			final VdsCtlrService vdsCtlrService, final StatisticsServices statisticsServices) {
		this.config = config;
		this.unitSystService = unitSystService;
		this.vdsCtlrService = vdsCtlrService;
		this.statisticsServices = statisticsServices;
	}
}
