/*
 * Runs the live statistics cycle, and each call to run does work only when the wall-clock minute
 * is a multiple of five. It then has StatisticsTime compute the current windows and flags. For
 * each flagged period it calls the matching service method inside that period's Micrometer timer,
 * adds the returned row count to that period's counter, and appends a record to
 * VdsStatServerRestController's history so the /info pages can show it. A processing flag on the
 * shared StatisticsTime instance marks a run in progress, so an overlapping call gets logged.
 */
package com.torvaren.vds.stat.server.controller;

import com.torvaren.app.utils.TimeUtils;
import com.torvaren.vds.stat.server.service.VdsStatServerService;
import com.torvaren.vds.stat.server.utils.LogUtils;
import com.torvaren.vds.stat.server.utils.StatisticsTime;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Timer;

import java.time.LocalDateTime;
import java.util.Objects;

import javax.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Controller;

@Slf4j
@Controller
@RequiredArgsConstructor
public class VdsStatServerController {

    private final MeterRegistry meterRegistry;
    private final VdsStatServerRestController restController;
    private final VdsStatServerService service;

    /**
     * Shared across calls to run: it is re-initialised at the start of every run that is not
     * skipped, and its processing flag carries over between runs.
     */
    private final StatisticsTime its = new StatisticsTime();
    private boolean is05Min = false;
    /**
     * Time string of the latest run that got past the 5-minute check. It is used as the execution
     * time in history records and is logged when a later run overlaps.
     */
    private String prevPrcsTime;

    // Spring Metrics Fields
    private Timer min05Timer;
    private Counter min05Counter;
    private Timer min15Timer;
    private Counter min15Counter;
    private Timer hourTimer;
    private Counter hourCounter;
    private Timer dayTimer;
    private Counter dayCounter;
    private Timer monthTimer;
    private Counter monthCounter;
    private Timer yearTimer;
    private Counter yearCounter;

    /**
     * Registers one Timer and one Counter per period, six pairs in all, with the registry.
     * Renaming one changes the exported meter name.
     */
    @PostConstruct
    void init() {
        min05Timer = Timer.builder("vds_stat_05min_execution_time")
            .description("Execution time for 5min VDS stats")
            .register(meterRegistry);
        min05Counter = Counter.builder("vds_stat_05min_count")
            .description("Processed records for 5min VDS stats")
            .register(meterRegistry);

        min15Timer = Timer.builder("vds_stat_15min_execution_time")
            .description("Execution time for 15min VDS stats")
            .register(meterRegistry);
        min15Counter = Counter.builder("vds_stat_15min_count")
            .description("Processed records for 15min VDS stats")
            .register(meterRegistry);

        hourTimer = Timer.builder("vds_stat_hour_execution_time")
            .description("Execution time for hour VDS stats")
            .register(meterRegistry);
        hourCounter = Counter.builder("vds_stat_hour_count")
            .description("Processed records for hour VDS stats")
            .register(meterRegistry);

        dayTimer = Timer.builder("vds_stat_day_execution_time")
            .description("Execution time for day VDS stats")
            .register(meterRegistry);
        dayCounter = Counter.builder("vds_stat_day_count")
            .description("Processed records for day VDS stats")
            .register(meterRegistry);

        monthTimer = Timer.builder("vds_stat_month_execution_time")
            .description("Execution time for month VDS stats")
            .register(meterRegistry);
        monthCounter = Counter.builder("vds_stat_month_count")
            .description("Processed records for month VDS stats")
            .register(meterRegistry);

        yearTimer = Timer.builder("vds_stat_year_execution_time")
            .description("Execution time for year VDS stats")
            .register(meterRegistry);
        yearCounter = Counter.builder("vds_stat_year_count")
            .description("Processed records for year VDS stats")
            .register(meterRegistry);
    }

    /**
     * Uses the local clock at call time, so a run at 10:35 sets is05Min true and one at 10:37 sets
     * it false; seconds are ignored.
     */
    private void calculateTime() {
        LocalDateTime now = LocalDateTime.now();
        int minute = now.getMinute();
        this.is05Min = minute % 5 == 0;
    }

    /**
     * Returns false when the current minute is not a multiple of five and nothing ran, and true
     * after a full cycle.
     */
    public boolean run() {
        String header = "==========================================================================================================";
        String step   = "----------------------------------------------------------------------------------------------------------";
        String completed = "**********************************************************************************************************";

        long start = System.currentTimeMillis();

        Integer recordResult;
        int result = -1;

        this.calculateTime();

        if (!this.is05Min) {
            return false; // skip
        }
        log.info(header);

        // The warning is the only effect of an overlap: the run goes on, and the old prevPrcsTime
        // is logged just before it is replaced.
        if (its.IsProcessing()) {
            log.warn("[WAN] {}: [{}] - Already running.", LogUtils.elapsedLog("Overlapping"), this.prevPrcsTime);
        }

        this.prevPrcsTime = TimeUtils.getCurrentTimeString();
        its.init();

        // No exception is caught in this method, so a service call that throws leaves this flag
        // set and the next run logs the overlap warning.
        its.setProcessing(true);

        if (is05Min) {
            // Timer.record with a supplier times the call and returns its value. A null result
            // becomes -1 on the next line, and that -1 is what the counter and the history
            // receive. Unlike the batch replay, no delete comes before the create here.
            recordResult = min05Timer.record(() ->
                service.crtVdsDtctHs(its.getPrcsFiveMin(),
                    its.getPrcsFiveMinFrom(), its.getPrcsFiveMinTo()));
            result = Objects.requireNonNullElse(recordResult, -1);
            min05Counter.increment(result);
            this.restController.addMin05Hs(this.prevPrcsTime,
                its.getPrcsFiveMin(),
                its.getPrcsFiveMinFrom(), its.getPrcsFiveMinTo(), result);
            log.info("crtVdsDtctHs: {} EA.", result);
            log.info(step);
        }
        log.info("##>> 05MIN {}: [{}]",
            LogUtils.elapsedLogLength("정주기 VDS 통계 Start", 5),
            this.prevPrcsTime);

        // 15분 주기 작업
        if (its.isStat15Min()) {
            // The window's start serves as both the stat key and the lower bound, the same
            // convention as the hourly and daily calls.
            recordResult = min15Timer.record(() ->
                service.crtVdsDtct15MinStat(its.getStat15MinFrom(),
                    its.getStat15MinFrom(), its.getStat15MinTo()));
            result = Objects.requireNonNullElse(recordResult, -1);
            min15Counter.increment(result);
            this.restController.addMin15Hs(this.prevPrcsTime,
                its.getStat15MinFrom(),
                its.getStat15MinFrom(), its.getStat15MinTo(), result);
            log.info("crtVdsDtct15MinStat: {} EA.", result);
            log.info(step);
        }

        // 60분 주기 작업
        if (its.isStatHour()) {
            recordResult = hourTimer.record(() ->
                service.crtVdsDtctHhStat(its.getStatHourTime(),
                    its.getStatHourTime(), its.getStatHourTo()));
            result = Objects.requireNonNullElse(recordResult, -1);
            hourCounter.increment(result);
            this.restController.addHourHs(this.prevPrcsTime,
                its.getStatHourTime(),
                its.getStatHourTime(), its.getStatHourTo(), result);
            log.info("crtVdsDtctHhStat: {} EA.", result);
            log.info(step);
        }

        // 매일 주기(시간이 0시) 작업
        if (its.isStatDay()) {
            recordResult = dayTimer.record(() ->
                service.crtVdsDtctDdStat(its.getStatDayFrom(),
                    its.getStatDayFrom(), its.getStatDayTo()));
            result = Objects.requireNonNullElse(recordResult, -1);
            dayCounter.increment(result);
            this.restController.addDayHs(this.prevPrcsTime,
                its.getStatDayFrom(),
                its.getStatDayFrom(), its.getStatDayTo(), result);
            log.info("crtVdsDtctDdStat: {} EA.", result);
            log.info(step);
        }

        if (its.isStatMon()) {
            // Keeps the first six characters and pads them with eight zeros to a 14-character key,
            // so a month start of 20241101000000 gives 20241100000000.
            String statMon = its.getStatMonFrom().substring(0, 6) + "00000000"; // YYYYMM
            recordResult = monthTimer.record(() ->
                service.crtVdsDtctMnStat(statMon,
                    its.getStatMonFrom(), its.getStatMonTo()));
            result = Objects.requireNonNullElse(recordResult, -1);
            monthCounter.increment(result);
            this.restController.addMonthHs(this.prevPrcsTime,
                statMon, its.getStatMonFrom(), its.getStatMonTo(),
                result);
            log.info("crtVdsDtctMnStat: {} EA.", result);
            log.info(step);
        }

        if (its.isStatYear()) {
            // Same scheme at year level: 20250101000000 keeps 2025 and gains ten zeros, giving
            // 20250000000000.
            String statYear = its.getStatYearFrom().substring(0, 4) + "0000000000"; // YYYY
            recordResult = yearTimer.record(() ->
                service.crtVdsDtctYyStat(statYear,
                    its.getStatYearFrom(), its.getStatYearTo()));
            result = Objects.requireNonNullElse(recordResult, -1);
            yearCounter.increment(result);
            this.restController.addYearHs(this.prevPrcsTime,
                statYear, its.getStatYearFrom(), its.getStatYearTo(),
                result);
            log.info("crtVdsDtctYyStat: {} EA.", result);
            log.info(step);
        }

        its.setProcessing(false);

        long end = System.currentTimeMillis();
        // Measured in milliseconds from before the 5-minute check and passed to the end log
        // together with the start time.
        long executionTime = end - start;

        log.info("<<## 05MIN {} [{}].",
            LogUtils.elapsedLogLength("정주기 VDS 통계 End", executionTime, 5),
            this.prevPrcsTime);
        log.info(completed);
        return true;
    }

}
