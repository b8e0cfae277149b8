/*
 * Checks the time windows and level flags that StatisticsTime computes from the clock, plus its
 * last-day and date-shift helpers. The expected values are rebuilt here from the same moment that
 * init() used.
 */
package com.torvaren.vds.stat.server.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.junit.jupiter.api.Test;

/**
 * The windows StatisticsTime derives from the current time.
 */
class StatisticsTimeTest {
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    @Test
    void windowsEndJustBeforeTheCurrentSlotAndCoverTheLevelJustEnded() {
        StatisticsTime its = new StatisticsTime();
        LocalDateTime now;
        // Repeats init() until the minute is the same before and after, so the expected values and
        // init() see the same minute even when a minute boundary passes.
        do {
            now = LocalDateTime.now();
            its.init();
        } while (!now.truncatedTo(ChronoUnit.MINUTES).equals(LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES)));

        // The current five-minute slot; for example, 10:07:30 gives 10:05, so the five-minute
        // window runs from 10:00:00 to 10:04:59.
        LocalDateTime slot = now.truncatedTo(ChronoUnit.MINUTES).minusMinutes(now.getMinute() % 5);
        LocalDateTime dayBefore = slot.minusDays(1);
        assertThat(its.getPrcsFiveMinFrom()).isEqualTo(slot.minusMinutes(5).format(FMT));
        assertThat(its.getPrcsFiveMinTo()).isEqualTo(slot.minusSeconds(1).format(FMT));
        assertThat(its.getStat15MinFrom()).isEqualTo(slot.minusMinutes(15).format(FMT));
        assertThat(its.getStat15MinTo()).isEqualTo(slot.minusSeconds(1).format(FMT));
        // The hour window is the whole clock hour before the slot; for example, a slot of 10:05
        // gives 09:00:00 to 09:59:59.
        assertThat(its.getStatHourFrom()).isEqualTo(slot.minusHours(1).truncatedTo(ChronoUnit.HOURS).format(FMT));
        assertThat(its.getStatHourTo()).isEqualTo(slot.minusHours(1).truncatedTo(ChronoUnit.HOURS).plusMinutes(59).plusSeconds(59).format(FMT));
        // The day, month and year windows all take the day before the slot, so a run just after
        // midnight covers the day that has just ended.
        assertThat(its.getStatDayFrom()).isEqualTo(dayBefore.truncatedTo(ChronoUnit.DAYS).format(FMT));
        assertThat(its.getStatDayTo()).isEqualTo(dayBefore.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "235959");
        assertThat(its.getStatMonFrom()).isEqualTo(dayBefore.format(DateTimeFormatter.ofPattern("yyyyMM")) + "01000000");
        assertThat(its.getStatMonTo()).isEqualTo(YearMonth.from(dayBefore).atEndOfMonth().atTime(23, 59, 59).format(FMT));
        assertThat(its.getStatYearFrom()).isEqualTo(dayBefore.getYear() + "0101000000");
        assertThat(its.getStatYearTo()).isEqualTo(dayBefore.getYear() + "1231235959");

        int minute = now.getMinute();
        int hour = now.getHour();
        // The flags depend only on the current minute and hour: 15-minute at every quarter, hour
        // at minute 5, day at 00:10, month at 02:10 and year at 02:35.
        assertThat(its.isStat15Min()).isEqualTo(minute % 15 == 0);
        assertThat(its.isStatHour()).isEqualTo(minute == 5);
        assertThat(its.isStatDay()).isEqualTo(hour == 0 && minute == 10);
        assertThat(its.isStatMon()).isEqualTo(hour == 2 && minute == 10);
        assertThat(its.isStatYear()).isEqualTo(hour == 2 && minute == 35);
    }

    @Test
    void lastDayOfMonthFollowsLeapYears() {
        StatisticsTime its = new StatisticsTime();
        // February has 29 days in 2024 and 28 in 2023.
        assertThat(its.calLastDayFormat("yyyyMMdd", "20240201000000")).isEqualTo("20240229");
        assertThat(its.calLastDayFormat("yyyyMMdd", "20230201000000")).isEqualTo("20230228");
        // A shift of -1 from midnight on 1 March gives one second earlier, the last second of 29
        // February.
        assertThat(its.calDate("20240301000000", -1)).isEqualTo("20240229235959");
    }
}
