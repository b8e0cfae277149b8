/*
 * Drives one running server from start to shutdown in the order fixed by @Order, because each test
 * relies on what earlier ones left behind: the connected fake controller, cleared status rows, the
 * open window, and at the end a closed context. The static helpers read the first value of a
 * query, look up a controller in AppRepository's shared map, and find the main window's table.
 * Tests act through service beans or the fake controller's socket. They then poll the database or
 * the UI with TestSupport.await, since the server reacts on its own threads.
 */
package com.torvaren.vds;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.global.AppRepository;
import com.torvaren.vds.service.StatisticsServices;
import com.torvaren.vds.service.VdsCtlrService;
import com.torvaren.vds.ui.MainUI;
import com.torvaren.vds.ui.SubUIController;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.net.Socket;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The communication server from start to stop: controller links, collected data, status, clock,
 * statistics and the controller window, in the order they happen to a running server.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VdsCommServerApplicationTest extends RunningServerTest {

    /**
     * Returns the first column of the first row, or null when no row matches. await conditions can
     * then compare with equals without failing while the row is still missing.
     */
    static String status(String sql, Object... args) {
        List<String> rows = db.queryForList(sql, String.class, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static TbVdsCtlr ctlr(String nmbr) {
        return AppRepository.getInstance().getCtlrMap().get(nmbr);
    }

    static JTable table() {
        return TestSupport.find(MainUI.getInstance().getRootPanel(), JTable.class);
    }

    @Test
    @Order(1)
    void startUpLoadsMasterDataWritesRunningStatusAndShowsTheControllers() throws Exception {
        // Controller 3 is seeded with VALD_YN 'N', so only 1 and 2 are loaded. Controller 1's
        // detector map is keyed 1 and 2, not by the detector numbers 101 and 102.
        Map<String, TbVdsCtlr> ctlrMap = AppRepository.getInstance().getCtlrMap();
        assertThat(ctlrMap).containsOnlyKeys("1", "2");
        assertThat(ctlr("1").getVdsDtctMap()).containsOnlyKeys("1", "2");
        assertThat(AppRepository.getInstance().getCtlrIpMap().get("127.0.0.2")).isSameAs(ctlr("1"));

        // Start-up writes the system status on its own, so the test waits for SPS1 instead of
        // reading it once.
        TestSupport.await("SPS1", () -> "SPS1".equals(status("SELECT SYST_STTS_CD FROM TB_UNIT_SYST_STTS WHERE SYST_ID = 'VDS01'")));
        // MainUI.getInstance() and the table can still be null while the window is being built.
        // The two rows match the two valid controllers.
        TestSupport.await("window rows", () -> MainUI.getInstance() != null && table() != null && table().getModel().getRowCount() == 2);
        assertThat(table().getModel().getValueAt(0, 2)).isEqualTo("VDS-T001");
        assertThat(Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isVisible() && f.getTitle().startsWith("VDS 통신 서버 - ["))).isTrue();
        // Connecting at all shows that the center listener accepts on centerPort.
        try (Socket center = new Socket("127.0.0.1", centerPort)) {
            assertThat(center.isConnected()).isTrue();
        }
    }

    @Test
    @Order(2)
    void controllerLinkAsksTemperatureShowsStateAndReconnectsAfterClose() throws Exception {
        // The first frame the server sends after the link opens is awaited with code 30, and it
        // must carry an empty body.
        assertThat(FakeController.body(controller.await(30))).isEmpty();
        TestSupport.await("connected", () -> ctlr("1").getNetState() == 1 && !ctlr("1").getConnectTm().isEmpty());
        TestSupport.await("row repainted", () -> !"Close".equals(table().getModel().getValueAt(0, 6)));

        // Clearing the status rows means the CMS1 row awaited below can only have been written
        // when the link closed.
        db.update("DELETE FROM TB_VDS_CTLR_STTS");
        controller.dropLink();
        TestSupport.await("closed", () -> ctlr("1").getNetState() == 0 && "Close".equals(table().getModel().getValueAt(0, 6)));
        TestSupport.await("status row", () -> "CMS1".equals(status("SELECT CMNC_STTS_CD FROM TB_VDS_CTLR_STTS WHERE VDS_CTLR_NMBR = '1'")));

        // The server retries every second, so the fake controller accepts again and waits for the
        // same first frame before the state returns to 1.
        controller.accept();
        controller.await(30);
        TestSupport.await("reconnected", () -> ctlr("1").getNetState() == 1);
    }

    @Test
    @Order(3)
    void dataReplyStoresOneRowPerDetectorWithoutOutOfRangeValues() throws Exception {
        // The reply body is a 5-byte head whose first byte is 1, followed by 9 bytes per lane
        // starting at offsets 5 and 14. Lane 1 gives 12 vehicles, speed 80, occupancy from bytes 5
        // and 25 as 5.25, length 4 and headway 3. Lane 2 reports 50 vehicles, over detector 102's
        // MAX_TFVL of 10, so its volume and speed must be stored as 0.
        context.getBean(VdsCtlrService.class).requestData();
        controller.await(4);
        byte[] lane1 = { 12, 80, 5, 25, 4, 3, 6, 50, 79 };
        byte[] lane2 = { 50, 90, 7, 0, 5, 2, 8, 0, 88 };        // 50 vehicles: over lane 2's MAX_TFVL 10
        byte[] body = new byte[5 + 18];
        body[0] = 1;
        System.arraycopy(lane1, 0, body, 5, 9);
        System.arraycopy(lane2, 0, body, 14, 9);
        controller.reply(1, 4, body);

        TestSupport.await("rows", () -> db.queryForObject("SELECT COUNT(*) FROM TB_VDS_DTCT_CLCT", Integer.class) == 2);
        Map<String, Object> row1 = db.queryForMap("SELECT * FROM TB_VDS_DTCT_CLCT WHERE VDS_DTCT_NMBR = '101'");
        assertThat(row1).containsEntry("tfvl", 12).containsEntry("sped", 80).containsEntry("avrg_lngt", 4).containsEntry("hdwy", 3);
        assertThat((BigDecimal) row1.get("avrg_ocpy_rate")).isEqualByComparingTo("5.25");
        Map<String, Object> row2 = db.queryForMap("SELECT * FROM TB_VDS_DTCT_CLCT WHERE VDS_DTCT_NMBR = '102'");
        assertThat(row2).containsEntry("tfvl", 0).containsEntry("sped", 0);
        // Both detectors' rows from one reply must share a single collection time.
        assertThat(row1.get("clct_dt")).isEqualTo(row2.get("clct_dt"));
    }

    @Test
    @Order(4)
    void perMinuteStatusWritesConnectedAndUnconnectedControllers() throws Exception {
        db.update("DELETE FROM TB_VDS_CTLR_STTS");
        // Controller 1 is linked, so it gets CMS0. Nothing listens for controller 2, so it gets
        // CMS1.
        context.getBean(VdsCtlrService.class).updateCtlrStts(true);
        TestSupport.await("CMS0", () -> "CMS0".equals(status("SELECT CMNC_STTS_CD FROM TB_VDS_CTLR_STTS WHERE VDS_CTLR_NMBR = '1'")));
        assertThat(status("SELECT CMNC_STTS_CD FROM TB_VDS_CTLR_STTS WHERE VDS_CTLR_NMBR = '2'")).isEqualTo("CMS1");
    }

    @Test
    @Order(5)
    void clockFrameCarriesTheTimeInBcd() throws Exception {
        // Each byte of the clock frame's body gives two digits, high nibble first, so 0x20 becomes
        // "20". Seven bytes make the 14 digits of yyyyMMddHHmmss, which must lie within 5 seconds
        // of now.
        context.getBean(VdsCtlrService.class).requestRTC();
        byte[] body = FakeController.body(controller.await(24));
        StringBuilder digits = new StringBuilder();
        for (byte b : body) {
            digits.append((b >> 4) & 0x0F).append(b & 0x0F);
        }
        LocalDateTime sent = LocalDateTime.parse(digits, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        assertThat(Duration.between(sent, LocalDateTime.now()).abs()).isLessThan(Duration.ofSeconds(5));
    }

    @Test
    @Order(6)
    void statisticsBuildsFiveMinuteRowsFromCollectedRows() throws Exception {
        // Detector 101 gets three rows, and only the first two fall in 000000–000459. The expected
        // values are volume 10+20 = 30, speed (60+80)/2 = 70 and occupancy (10+20)/2 = 15. The
        // 000500 row of 99s must be left out.
        String clct = "INSERT INTO TB_VDS_DTCT_CLCT (VDS_DTCT_NMBR, CLCT_DT, TFVL, SPED, AVRG_OCPY_RATE) VALUES ('101', ?, ?, ?, ?)";
        db.update(clct, "20200101000000", 10, 60, 10);
        db.update(clct, "20200101000430", 20, 80, 20);
        db.update(clct, "20200101000500", 99, 99, 99);
        context.getBean(StatisticsServices.class).CRT_TB_VDS_DTCT_HS("20200101000000", "20200101000000", "20200101000459");

        TestSupport.await("5-minute row", () -> db.queryForObject("SELECT COUNT(*) FROM TB_VDS_DTCT_HS", Integer.class) == 1);
        Map<String, Object> row = db.queryForMap("SELECT * FROM TB_VDS_DTCT_HS");
        assertThat(row).containsEntry("vds_dtct_nmbr", "101").containsEntry("stat_dt", "20200101000000").containsEntry("tfvl", 30);
        assertThat((BigDecimal) row.get("sped")).isEqualByComparingTo("70");
        assertThat((BigDecimal) row.get("avrg_ocpy_rate")).isEqualByComparingTo("15");
    }

    @Test
    @Order(7)
    void doubleClickOnARowOpensTheControllerInformationWindow() throws Exception {
        // The double click (click count 2) is dispatched on the event thread at row 0, column 1,
        // two pixels inside the cell.
        SwingUtilities.invokeAndWait(() -> {
            Rectangle cell = table().getCellRect(0, 1, true);
            table().dispatchEvent(new MouseEvent(table(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + 2, cell.y + 2, 2, false));
        });
        SubUIController info = (SubUIController) Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof SubUIController && f.isVisible()).findFirst().orElseThrow();
        // The search looks only one level below the content pane's direct children for a label
        // showing the controller ID.
        JLabel id = Arrays.stream(info.getContentPane().getComponents()).flatMap(c -> Arrays.stream(((java.awt.Container) c).getComponents()))
                .filter(c -> c instanceof JLabel && "VDS-T001".equals(((JLabel) c).getText())).map(JLabel.class::cast).findFirst().orElse(null);
        assertThat(id).isNotNull();

        // The first JButton found in the window must hide it.
        SwingUtilities.invokeAndWait(() -> TestSupport.find(info.getContentPane(), JButton.class).doClick());
        assertThat(info.isVisible()).isFalse();
    }

    @Test
    @Order(8)
    void closingWritesStoppedStatusesAndClosesTheServers() throws Exception {
        // Closing the context runs the shutdown path. It must write SPS3 for the system and CMS1
        // for both controllers, close the controller link, and stop the center listener so a
        // connect is refused.
        context.close();
        assertThat(status("SELECT SYST_STTS_CD FROM TB_UNIT_SYST_STTS WHERE SYST_ID = 'VDS01'")).isEqualTo("SPS3");
        assertThat(db.queryForList("SELECT CMNC_STTS_CD FROM TB_VDS_CTLR_STTS ORDER BY VDS_CTLR_NMBR", String.class)).containsExactly("CMS1", "CMS1");
        assertThat(controller.linkClosed()).isTrue();
        assertThatThrownBy(() -> new Socket("127.0.0.1", centerPort).close()).isInstanceOf(java.net.ConnectException.class);
    }
}
