/*
 * Runs the statistics server end to end against a PostgreSQL database, in one fixed test order
 * that shares a single Spring context and JDBC template. Setup creates the database if it is
 * missing, loads the schema, seeds the status row, and then starts the application. Later tests
 * insert collection rows, trigger the scheduled run or the batch directly, and read the five
 * statistics tables back. The last test closes the context, so every test that needs the running
 * server must come before it.
 */
package com.torvaren.vds.stat.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.torvaren.vds.stat.server.config.ApplicationConfig;
import com.torvaren.vds.stat.server.controller.VdsStatBatchServerController;
import com.torvaren.vds.stat.server.scheduler.ApplicationScheduler;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The statistics server: service start, the scheduled run, the reports, the batch and the stop,
 * against database vds_test loaded from the shared schema.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VdsStatServerApplicationTest {
    /**
     * Every time column is written and compared in this 14-digit text form.
     */
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /**
     * These are the tables that rows() snapshots, in this order, to spot any change or
     * duplication.
     */
    static final String[] TABLES = { "TB_VDS_DTCT_HS", "TB_VDS_DTCT_15M_STAT", "TB_VDS_DTCT_HH_STAT", "TB_VDS_DTCT_DD_STAT", "TB_VDS_DTCT_MN_STAT" };
    static JdbcTemplate db;
    static ConfigurableApplicationContext context;

    @BeforeAll
    static void start() {
        JdbcTemplate admin = new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", ""));
        // Creates vds_test only when it is not already present, so reruns reuse the existing
        // database.
        if (admin.queryForList("SELECT 1 FROM pg_database WHERE datname = 'vds_test'").isEmpty()) {
            admin.execute("CREATE DATABASE vds_test");
        }
        DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/vds_test", "postgres", "");
        // Reapplies the shared schema on every run, before the status row is seeded.
        new ResourceDatabasePopulator(new ClassPathResource("db/schema.sql")).execute(dataSource);
        db = new JdbcTemplate(dataSource);
        db.update("INSERT INTO TB_UNIT_SYST_STTS (SYST_ID) VALUES ('VDSSTAT')");

        // system properties rank above application.yml
        System.setProperty("spring.datasource.url", "jdbc:postgresql://127.0.0.1:5432/vds_test");
        // Port 0 lets the server pick a free port, which test 2 reads back from local.server.port.
        System.setProperty("server.port", "0");
        context = new SpringApplicationBuilder(VdsStatServerApplication.class).run();
    }

    @AfterAll
    static void stop() {
        // Test 5 has already closed the context, so closing again is skipped when it is no longer
        // active.
        if (context.isActive()) {
            context.close();
        }
    }

    static String status() {
        return db.queryForObject("SELECT SYST_STTS_CD FROM TB_UNIT_SYST_STTS WHERE SYST_ID = 'VDSSTAT'", String.class);
    }

    /**
     * Only the collection time and TFVL vary; detector, speed and occupancy stay fixed, so the
     * sums of TFVL are what the tests check.
     */
    static void collect(String clctDt, int tfvl) {
        db.update("INSERT INTO TB_VDS_DTCT_CLCT (VDS_DTCT_NMBR, CLCT_DT, TFVL, SPED, AVRG_OCPY_RATE) VALUES ('101', ?, ?, 60, 10)", clctDt, tfvl);
    }

    /**
     * A LinkedHashMap keeps the table order, so two snapshots compare equal only when every
     * table's rows match.
     */
    static Map<String, Object> rows() {
        Map<String, Object> rows = new LinkedHashMap<>();
        for (String table : TABLES) {
            // PostgreSQL folds the unquoted column names to lowercase, which is why the assertions
            // look for stat_dt and tfvl.
            rows.put(table, db.queryForList("SELECT STAT_DT, TFVL FROM " + table + " ORDER BY STAT_DT"));
        }
        return rows;
    }

    @Test
    @Order(1)
    void serviceStartWritesRunningStatusAndTurnsSchedulingOn() {
        // Starting the service must already have set the status row to SPS1.
        assertThat(status()).isEqualTo("SPS1");
        assertThat(context.getBean(ApplicationConfig.class).isStartSchedule()).isTrue();
    }

    @Test
    @Order(2)
    void scheduledRunOnAFiveMinuteMinuteBuildsTheRowsAndTheReportListsIt() throws Exception {
        // ten seconds ahead, so the run cannot slip past the end of the slot's minute
        LocalDateTime now = LocalDateTime.now().plusSeconds(10).truncatedTo(ChronoUnit.MINUTES);
        // Rounds up to the next five-minute mark, or keeps the minute if it is already one. For
        // example, 10:07:55 plus 10s is 10:08, and (5 - 3) % 5 = 2 gives a slot of 10:10, while
        // 10:10 stays at 10:10.
        LocalDateTime slot = now.plusMinutes((5 - now.getMinute() % 5) % 5);
        String from = slot.minusMinutes(5).format(FMT);
        collect(from, 7);
        // The two rows at the window's first second and last second sum to 15.
        collect(slot.minusSeconds(1).format(FMT), 8);
        collect(slot.format(FMT), 99);          // the next window
        // Waits until the slot minute has begun, so the run's current-time window is the one
        // seeded above.
        while (LocalDateTime.now().isBefore(slot)) {
            Thread.sleep(500);
        }

        // Calls the scheduled method directly instead of waiting for the scheduler to fire.
        context.getBean(ApplicationScheduler.class).scheduleProcess();

        assertThat(db.queryForObject("SELECT TFVL FROM TB_VDS_DTCT_HS WHERE STAT_DT = ?", Integer.class, from)).isEqualTo(15);
        String port = context.getEnvironment().getProperty("local.server.port");
        String report = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/info/05min")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        // The five-minute report must show the window start twice, then the window end, then 1.
        assertThat(report).contains("VDSSTAT", "[05 Min Statistics]").containsPattern(from + "  " + from + "  " + slot.minusSeconds(1).format(FMT) + "  1");
    }

    @Test
    @Order(3)
    void batchRebuildsEachLevelAcrossMidnightAndARerunDoesNotDuplicate() {
        collect("20200210120000", 7);
        // The rows at 23:52 (10), 23:58:30 (20) and 00:02 (5) fall into the 23:50, 23:55 and 00:00
        // five-minute rows, across the leap-day midnight.
        collect("20200229235200", 10);
        collect("20200229235830", 20);
        collect("20200301000200", 5);
        VdsStatBatchServerController batch = context.getBean(VdsStatBatchServerController.class);
        batch.run("20200229235500", "20200301000500");
        Map<String, Object> first = rows();

        assertThat(first.get("TB_VDS_DTCT_HS").toString()).contains("{stat_dt=20200229235000, tfvl=10}", "{stat_dt=20200229235500, tfvl=20}", "{stat_dt=20200301000000, tfvl=5}");
        // The 23:45 quarter, the 23:00 hour and 29 February each total 10 + 20 = 30.
        assertThat(first.get("TB_VDS_DTCT_15M_STAT").toString()).contains("{stat_dt=20200229234500, tfvl=30}");
        assertThat(first.get("TB_VDS_DTCT_HH_STAT").toString()).contains("{stat_dt=20200229230000, tfvl=30}");
        assertThat(first.get("TB_VDS_DTCT_DD_STAT").toString()).contains("{stat_dt=20200229000000, tfvl=30}");
        // 37 = 7 + 10 + 20, so the month figure also counts the 10 February row, which lies
        // outside the batch range.
        assertThat(first.get("TB_VDS_DTCT_MN_STAT").toString()).contains("{stat_dt=20200200000000, tfvl=37}");   // the scheduled run's YYYYMM key

        batch.run("20200229235500", "20200301000500");
        // A second run over the same range must leave all five tables exactly as they were.
        assertThat(rows()).isEqualTo(first);

        // the next midnight builds the month of the day just ended; February keeps its own rows
        batch.run("20200302000000", "20200302000000");
        assertThat(rows().get("TB_VDS_DTCT_MN_STAT").toString()).contains("{stat_dt=20200200000000, tfvl=37}", "{stat_dt=20200300000000, tfvl=5}");
    }

    @Test
    @Order(4)
    void aMalformedTimeFailsBeforeAnyWork() {
        Map<String, Object> before = rows();
        // A time not in the 14-digit form must throw a parse error, and the table snapshot must
        // stay unchanged.
        assertThatThrownBy(() -> context.getBean(VdsStatBatchServerController.class).run("2020-02-29 23:55", "20200301000500"))
                .isInstanceOf(DateTimeParseException.class);
        assertThat(rows()).isEqualTo(before);
    }

    @Test
    @Order(5)
    void stoppingWritesTheStoppedStatus() {
        // Closing the context must write the stopped status SPC3.
        context.close();
        assertThat(status()).isEqualTo("SPC3");
    }
}
