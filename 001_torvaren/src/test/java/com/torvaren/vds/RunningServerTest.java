package com.torvaren.vds;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A test class against one running server: seeded database, controller 1 played by a socket on
 * 127.0.0.2 and connected, center server on a free port.
 */
public abstract class RunningServerTest {
    protected static JdbcTemplate db;
    protected static FakeController controller;
    protected static ConfigurableApplicationContext context;
    protected static int centerPort;

    @BeforeAll
    static void startServer() throws Exception {
        // The seeded controller rows point at ctlrPort, so the port is chosen before seeding, and
        // the fake controller exists before the server starts because the server connects out to
        // it.
        int ctlrPort = TestSupport.freePort();
        db = TestSupport.seededDatabase(ctlrPort);
        controller = new FakeController("127.0.0.2", ctlrPort);
        centerPort = TestSupport.freePort();
        context = TestSupport.start(centerPort);
        controller.accept();
    }

    @AfterAll
    static void stopServer() throws Exception {
        controller.close();
        // The last ordered test closes the context itself, so it is closed here only while still
        // active.
        if (context.isActive()) {
            context.close();
        }
    }
}
