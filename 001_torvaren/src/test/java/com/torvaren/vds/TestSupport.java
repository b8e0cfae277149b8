/*
 * Helpers shared by the integration tests. seededDatabase creates and fills the PostgreSQL test
 * database, and start boots the application against that database with overridden settings.
 * freePort, await and find support tests that wait on state changed by server threads or look
 * inside Swing windows. seededDatabase has to run before start, because the server reads its
 * controllers from this database while it starts.
 */
package com.torvaren.vds;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.springframework.boot.Banner;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Test database vds_test (created when missing) and the server started as VdsCommServerApplication.main
 * starts it, against that database.
 */
public final class TestSupport {
    public static final String DB_URL = "jdbc:postgresql://127.0.0.1:5432/vds_test";

    private TestSupport() {
    }

    /**
     * Unit system VDS01; controller 1 on 127.0.0.2:ctlrPort with lanes 1 and 2 (lane 2 takes at
     * most 10 vehicles), controller 2 on 127.0.0.3 where nothing listens, controller 3 not valid.
     */
    public static JdbcTemplate seededDatabase(int ctlrPort) {
        // Connects to the maintenance database because CREATE DATABASE cannot run inside the
        // database it creates. The pg_database check stops a second run from failing when vds_test
        // already exists.
        JdbcTemplate admin = new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", ""));
        if (admin.queryForList("SELECT 1 FROM pg_database WHERE datname = 'vds_test'").isEmpty()) {
            admin.execute("CREATE DATABASE vds_test");
        }
        DriverManagerDataSource dataSource = new DriverManagerDataSource(DB_URL, "postgres", "");
        // The schema script runs on every call. The inserts below use fixed keys, so they succeed
        // only if this script leaves the tables without those rows.
        new ResourceDatabasePopulator(new ClassPathResource("db/schema.sql")).execute(dataSource);
        JdbcTemplate db = new JdbcTemplate(dataSource);
        db.update("INSERT INTO TB_UNIT_SYST (SYST_ID, SYST_TYPE, SYST_NM, SYST_IP_1) VALUES ('VDS01', 'VDS', 'test', '127.0.0.1')");
        db.update("INSERT INTO TB_UNIT_SYST_STTS (SYST_ID) VALUES ('VDS01')");
        // The shared statement fixes GROUP_NO at 1 and DETECT_LANES at 2 for every controller, and
        // all three get the same ctlrPort. They differ only in number, ID, name, address, local
        // number and valid flag.
        String ctlr = "INSERT INTO TB_VDS_CTLR (VDS_CTLR_NMBR, VDS_CTLR_ID, VDS_NM, VDS_CTLR_IP, VDS_CTLR_PORT, GROUP_NO, VDS_CTLR_LOCAL_NO, DETECT_LANES, VALD_YN) VALUES (?, ?, ?, ?, ?, 1, ?, 2, ?)";
        db.update(ctlr, "1", "VDS-T001", "제어기1", "127.0.0.2", ctlrPort, 1, "Y");
        db.update(ctlr, "2", "VDS-T002", "제어기2", "127.0.0.3", ctlrPort, 2, "Y");
        db.update(ctlr, "3", "VDS-T003", "제어기3", "127.0.0.4", ctlrPort, 3, "N");
        // MAX_TFVL is the per-detector vehicle ceiling. The data test goes over detector 102's
        // ceiling of 10 on purpose.
        String dtct = "INSERT INTO TB_VDS_DTCT (VDS_DTCT_NMBR, VDS_CTLR_NMBR, VDS_DTCT_ID, DETECT_LANE, MAX_TFVL) VALUES (?, ?, ?, ?, ?)";
        db.update(dtct, "101", "1", "D101", 1, 100);
        db.update(dtct, "102", "1", "D102", 2, 10);
        db.update(dtct, "201", "2", "D201", 1, 100);
        return db;
    }

    /** Settings go in as system properties, which rank above application.yml. */
    public static ConfigurableApplicationContext start(int centerPort) {
        // server.port 0 lets the embedded web server bind any free port, which tests read back as
        // local.server.port. A retry of 1 second keeps controller reconnects inside await's
        // 15-second limit.
        System.setProperty("spring.datasource.url", DB_URL);
        System.setProperty("server.port", "0");
        System.setProperty("application.center-comm.listen-port", String.valueOf(centerPort));
        System.setProperty("application.controller-comm.retry-seconds", "1");
        System.setProperty("logging.file.name", "target/test-app.log");
        // headless(false) is needed because the server opens Swing windows that the tests find and
        // click. run returns the refreshed context, which later tests close to trigger shutdown.
        return new SpringApplicationBuilder(VdsCommServerApplication.class).headless(false).bannerMode(Banner.Mode.OFF).run();
    }

    /**
     * Binding port 0 makes the operating system pick an ephemeral port. Its number is returned
     * after the try block closes the socket, so the caller can bind it.
     */
    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Polls every 100 ms for up to 15 seconds. A condition that turns true after 2.3 s passes on
     * about the 24th check. One that never turns true throws an AssertionError naming what, after
     * about 150 checks.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
    }

    /**
     * Depth-first search in child order. It tests each child itself before descending into it and
     * returns the first match. It returns null only when no component in the tree has the type.
     */
    public static <T extends Component> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
