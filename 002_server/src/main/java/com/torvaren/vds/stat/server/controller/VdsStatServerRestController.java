/*
 * Keeps a short in-memory history of statistics runs for each period and serves it as plain text
 * under /info. The scheduled controller calls the add methods after each job, and each HTTP
 * endpoint renders one deque as a table headed by process details from ApplicationConfig. Writes
 * and reads share this controller's monitor through the two synchronized helpers.
 */
package com.torvaren.vds.stat.server.controller;

import com.torvaren.vds.stat.server.config.ApplicationConfig;
import com.torvaren.vds.stat.server.dto.StatResultDto;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/info")
public class VdsStatServerRestController {
    private final ApplicationConfig config;

    /**
     * These ArrayDeque instances are unsynchronized; the scheduler writes to them while request
     * threads read them, so both sides go through this controller's lock.
     */
    private final Deque<StatResultDto> min05Hs = new ArrayDeque<>();
    private final Deque<StatResultDto> min15Hs = new ArrayDeque<>();
    private final Deque<StatResultDto> hourHs = new ArrayDeque<>();
    private final Deque<StatResultDto> dayHs = new ArrayDeque<>();
    private final Deque<StatResultDto> monthHs = new ArrayDeque<>();
    private final Deque<StatResultDto> yearHs = new ArrayDeque<>();

    /**
     * Keeps each deque a bounded FIFO of at most 144 entries by dropping the oldest before
     * appending. At one entry per run, that is 12 hours of 5-minute history or 36 hours of
     * 15-minute history. Any exception while building or adding the record is swallowed, so
     * recording never fails the caller.
     */
    private synchronized void makeStateResult(Deque<StatResultDto> history, String currDt, String statDt, String fromDt, String toDt, int result) {
        final int MAX_HISTORY = (12 * 12);

        try {
            StatResultDto record = new StatResultDto(currDt, statDt, fromDt, toDt, result);
            if (history.size() >= MAX_HISTORY) {
                history.removeFirst(); // 오래된 항목 제거
            }
            history.addLast(record); // 최신 항목 추가
        } catch (Exception e) {
        }
    }

    /**
     * Each add method only picks the deque; the size limit and the locking live in
     * makeStateResult.
     */
    public void addMin05Hs(String currDt, String statDt, String fromDt, String toDt, int result) {
        this.makeStateResult(min05Hs, currDt, statDt, fromDt, toDt, result);
    }

    public void addMin15Hs(String currDt, String statDt, String fromDt, String toDt, int result) {
        this.makeStateResult(min15Hs, currDt, statDt, fromDt, toDt, result);
    }

    public void addHourHs(String currDt, String statDt, String fromDt, String toDt, int result) {
        this.makeStateResult(hourHs, currDt, statDt, fromDt, toDt, result);
    }

    public void addDayHs(String currDt, String statDt, String fromDt, String toDt, int result) {
        this.makeStateResult(dayHs, currDt, statDt, fromDt, toDt, result);
    }

    public void addMonthHs(String currDt, String statDt, String fromDt, String toDt, int result) {
        this.makeStateResult(monthHs, currDt, statDt, fromDt, toDt, result);
    }

    public void addYearHs(String currDt, String statDt, String fromDt, String toDt, int result) {
        this.makeStateResult(yearHs, currDt, statDt, fromDt, toDt, result);
    }

    /**
     * Formats the current local time for the page header in a readable pattern, unlike the
     * 14-digit timestamps shown in the rows.
     */
    private String now() {
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(today);
    }

    /**
     * Holding the same lock as makeStateResult means the rows come from a consistent view of the
     * deque while the scheduler may be adding to it. Rows are numbered from 1, oldest first,
     * because iteration starts at the head where makeStateResult removes. An empty history gives
     * the headers and the closing line with no rows.
     */
    private synchronized String displayHistory(Deque<StatResultDto> history, String statDesc) {
        final String heading = "---------------------------------------------------------------------------------------------------------------------";
        final String sep = System.lineSeparator();

        StringBuilder sb = new StringBuilder();
        sb.append(sep).append(heading).append(sep);
        sb.append("VDS Statistics Server Running Information").append(sep);
        sb.append(heading).append(sep);
        // Booting is the value ApplicationConfig stamped at startup, while Now is taken each time
        // the page is built.
        sb.append(String.format(
            "Process: %s(%s), Booting: %s, Now: %s, [%s Statistics]",
            config.getProcessId(),
            config.getProcessName(),
            config.getBootingTime(),
            now(),
            statDesc)).append(sep);
        sb.append(heading).append(sep).append(sep);
        sb.append(heading).append(sep);
        sb.append("SEQ ")
            .append("exeDt           ")
            .append("statDt          ")
            .append("fromDt          ")
            .append("toDt            ")
            .append("result").append(sep);
        sb.append(heading).append(sep);

        int ii = 1;
        for (StatResultDto record: history) {
            // %-14.14s pads or cuts each time value to exactly 14 characters, which fits a
            // yyyyMMddHHmmss string and keeps the columns aligned under the header labels.
            sb.append(
                String.format("%3d %-14.14s  %-14.14s  %-14.14s  %-14.14s  %d",
                ii++,
                record.getCurrDt(),
                record.getStatDt(),
                record.getFromDt(),
                record.getToDt(),
                record.getResult())
                ).append(sep);
        }
        sb.append(heading).append(sep);
        return sb.toString();
    }

    /**
     * The body is plain formatted text.
     */
    @GetMapping(value = "/05min", produces = "text/plain; charset=utf8")
    public String infoMin05() {
        return this.displayHistory(this.min05Hs,  "05 Min");
    }

    @GetMapping(value = "/15min", produces = "text/plain; charset=utf8")
    public String infoMin15() {
        return this.displayHistory(this.min15Hs, "15 Min");
    }

    @GetMapping(value = "/hour", produces = "text/plain; charset=utf8")
    public String infoHour() {
        return this.displayHistory(this.hourHs, "Hour");
    }

    @GetMapping(value = "/day", produces = "text/plain; charset=utf8")
    public String infoDay() {
        return this.displayHistory(this.dayHs, "Day");
    }

    @GetMapping(value = "/month", produces = "text/plain; charset=utf8")
    public String infoMonth() {
        return this.displayHistory(this.monthHs, "Month");
    }

    @GetMapping(value = "/year", produces = "text/plain; charset=utf8")
    public String infoYear() {
        return this.displayHistory(this.yearHs, "Year");
    }

    /**
     * The only constructor, so Spring injects the configuration through it.
     */
    public VdsStatServerRestController(ApplicationConfig config) {
        this.config = config;
    }
}
