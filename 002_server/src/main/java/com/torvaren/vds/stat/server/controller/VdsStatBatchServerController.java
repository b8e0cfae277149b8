/*
 * Replays the statistics jobs over a past time range by stepping a clock from start to end in
 * 5-minute steps. At each step it deletes and rebuilds, through the service, the 5-minute history
 * for the window just ended. It does the same for the 15-minute, hourly and daily windows when the
 * step falls on their boundary, and adds a month-to-date rebuild at midnight. Each window runs
 * from one period before the step to one second before it.
 */
package com.torvaren.vds.stat.server.controller;

import com.torvaren.vds.stat.server.service.VdsStatServerService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Controller;

@Slf4j
@Controller
@RequiredArgsConstructor
public class VdsStatBatchServerController {

    private final VdsStatServerService service;

    /**
     * Both arguments are yyyyMMddHHmmss strings, and a malformed one makes LocalDateTime.parse
     * throw before any job runs. The range is inclusive and the steps stay aligned to start's
     * minute, so a start of 10:02 gives minutes 02, 07, 12 and so on, and never triggers the
     * 15-minute, hourly or daily jobs.
     */
    public void run(String startDtStr, String endDtStr) {
        log.info("Start Batch Job: {} ~ {}", startDtStr, endDtStr);

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        LocalDateTime start = LocalDateTime.parse(startDtStr, formatter);
        LocalDateTime end = LocalDateTime.parse(endDtStr, formatter);

        for (LocalDateTime currentCal = start; !currentCal.isAfter(end); currentCal = currentCal.plusMinutes(5)) {

            // 5분 주기 작업
            String startStr = currentCal.format(formatter);
            // This value is only logged: it is the window that starts at the step, while the
            // windows processed below end one second before it.
            String plus5Minus1Str = currentCal.plusMinutes(5).minusSeconds(1).format(formatter);
            log.info("------------------------------------------------------------");
            log.info("05MIN: {}, {}", startStr, plus5Minus1Str);

            int hour = currentCal.getHour();
            int minute = currentCal.getMinute();

            int result = 0;
            String start05MinFrom = currentCal.plusMinutes(-5).format(formatter);
            String start05MinTo = currentCal.minusSeconds(1).format(formatter);
            // Deleting by the window's start key before creating lets a range be replayed without
            // leaving earlier rows for that key. For a step at 10:05 the window is 10:00:00 to
            // 10:04:59.
            service.delVdsDtctHs(start05MinFrom);
            result = service.crtVdsDtctHs(start05MinFrom, start05MinFrom, start05MinTo);
            log.info(" 5MIN: {}, {}, {} EA.", start05MinFrom, start05MinTo, result);

            // 15분 주기 작업
            if (minute % 15 == 0) {
                String start15MinFrom = currentCal.plusMinutes(-15).format(formatter);
                String start15MinTo = currentCal.minusSeconds(1).format(formatter);
                service.delVdsDtct15MinStat(start15MinFrom);
                result = service.crtVdsDtct15MinStat(start15MinFrom, start15MinFrom, start15MinTo);
                log.info("15MIN: {}, {}, {} EA.", start15MinFrom, start15MinTo, result);
            }
            // 60분 주기 작업
            if (minute == 0) {
                String startHourFrom = currentCal.plusMinutes(-60).format(formatter);
                String startHourTo = currentCal.minusSeconds(1).format(formatter);
                service.delVdsDtctHhStat(startHourFrom);
                result = service.crtVdsDtctHhStat(startHourFrom, startHourFrom, startHourTo);
                log.info(" HOUR: {}, {}, {} EA.", startHourFrom, startHourTo, result);
            }
            // 매일 주기(시간이 0시) 작업
            if (hour == 0 && minute == 0) {
                // For a step at 2024-03-02 00:00 the day window is 20240301000000 to
                // 20240301235959.
                String startDayFrom = currentCal.minusDays(1).format(formatter);
                String startDayTo = currentCal.minusSeconds(1).format(formatter);
                service.delVdsDtctDdStat(startDayFrom);
                result = service.crtVdsDtctDdStat(startDayFrom, startDayFrom, startDayTo);
                log.info("  DAY: {}, {}, {} EA.", startDayFrom, startDayTo, result);
                // Runs every midnight, not only on the first, so the month of the day just ended is
                // rebuilt daily up to now, under the YYYYMM key the scheduled run uses; on March 2 it
                // spans March 1 to March 1 23:59:59 and is stored as 20240300000000.
                String startMonthFrom = currentCal.minusDays(1).withDayOfMonth(1).format(formatter);
                String startMonthTo = currentCal.minusSeconds(1).format(formatter);
                result = service.crtVdsDtctMnStat(startMonthFrom.substring(0, 6) + "00000000", startMonthFrom, startMonthTo);
                log.info("MONTH: {}, {}, {} EA.", startMonthFrom, startMonthTo, result);
            }
        }
        log.info("=========================================================");
    }

}
