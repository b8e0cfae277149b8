/*
 * Tests two Swing helpers without a running server. The first is the status cell renderer: one
 * instance draws every cell, so it must reset its colour between cells. The second is
 * JTextAreaOutputStream: it receives bytes one at a time and must still deliver whole lines to the
 * text area.
 */
package com.torvaren.vds.ui;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * The main window's controller table and its log area.
 */
class MainWindowTest {

    @Test
    void anAlarmCellsTextColourDoesNotCarryOverToTheNextCell() {
        Object[] row = { "1", "", "", "VDS-T001", "127.0.0.2", "", "Connect", "열림", "-", "-", "-", "-" };
        JTable table = new JTable(new DefaultTableModel(new Object[][] { row }, new Object[row.length]));
        CtlrSttsTableCellRenderer renderer = new CtlrSttsTableCellRenderer();

        // Column 7 holds the alarm value and is drawn in white. The same renderer instance then
        // draws column 3, which must fall back to the table's foreground colour.
        assertThat(renderer.getTableCellRendererComponent(table, row[7], false, false, 0, 7).getForeground()).isEqualTo(Color.WHITE);
        assertThat(renderer.getTableCellRendererComponent(table, row[3], false, false, 0, 3).getForeground()).isEqualTo(table.getForeground());
    }

    @Test
    void linesWrittenByteByByteReachTheLogAreaWhole() throws Exception {
        JTextArea logArea = new JTextArea();
        CountDownLatch written = new CountDownLatch(1);
        // Blocking the event thread on the latch holds back any appends the writes queue. After
        // release, the empty invokeAndWait returns only once the earlier tasks have run, because
        // the event thread runs tasks in order.
        SwingUtilities.invokeLater(() -> {
            try {
                written.await();        // the event thread runs the appends only after both lines are written
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        JTextAreaOutputStream out = new JTextAreaOutputStream(logArea);
        for (byte b : "first\nsecond\n".getBytes(StandardCharsets.US_ASCII)) {
            out.write(b);
        }
        written.countDown();
        SwingUtilities.invokeAndWait(() -> { });

        // The text must match the input exactly, with no line lost, split or doubled.
        assertThat(logArea.getText()).isEqualTo("first\nsecond\n");
    }
}
