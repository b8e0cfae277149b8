/*
 * Swing main panel with the controller table above a read-only log area in a split pane.
 * LoadControllerInfo fills the table from the repository's controller map. updateCtlrStts repaints
 * one row on the event thread. A double-click opens one detail window, which is reused. The
 * constructor publishes itself through the static instance.
 */
package com.torvaren.vds.ui;

import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.global.AppRepository;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * 메인 화면: 제어기 상태 테이블과 로그 영역.
 */
public class MainUI {
	/**
	 * Null until a MainUI is constructed; each new one replaces it.
	 */
	private static MainUI instance = null;

	private final JFrame frame;
	private final JPanel rootPanel;
	private final JTable tblCtlr;
	private final JTextArea taLog;
	private CtlrSttsTableModel ctlrModel = null;
	private SubUIController subUI = null;

	public static MainUI getInstance() {
		return instance;
	}

	public MainUI(JFrame frame) {
		this.frame = frame;

		tblCtlr = new JTable();
		tblCtlr.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblCtlr.setRowHeight(22);
		tblCtlr.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// 더블 클릭한 제어기 정보 화면 표시
				if (e.getClickCount() == 2) {
					int row = tblCtlr.rowAtPoint(e.getPoint());
					// ctlrModel stays null until LoadControllerInfo runs, so clicks before that do
					// nothing.
					if (row >= 0 && ctlrModel != null) {
						// The view row is mapped to the model row, so the right controller is
						// picked even if the view is sorted.
						showControllerInfo(ctlrModel.getControllerInfo(tblCtlr.convertRowIndexToModel(row)));
					}
				}
			}
		});

		taLog = new JTextArea();
		taLog.setEditable(false);
		taLog.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tblCtlr), new JScrollPane(taLog));
		// A weight of 0.5 shares extra height equally between table and log.
		splitPane.setResizeWeight(0.5);

		rootPanel = new JPanel(new BorderLayout());
		rootPanel.add(splitPane, BorderLayout.CENTER);

		instance = this;
	}

	public JPanel getRootPanel() {
		return rootPanel;
	}

	public JTextArea getTaLog() {
		return taLog;
	}

	/**
	 * 등록된 제어기 정보를 테이블에 표시한다 (제어기 번호 순).
	 */
	public void LoadControllerInfo() {
		// The list is a snapshot of the map's values. Controllers added to the map later show only
		// after another call, though the objects themselves are shared.
		List<TbVdsCtlr> ctlrList = Collections.synchronizedList(new ArrayList<>(AppRepository.getInstance().getCtlrMap().values()));
		ctlrList.sort(Comparator.comparing(TbVdsCtlr::getVDS_CTLR_NMBR));

		ctlrModel = new CtlrSttsTableModel(ctlrList);
		tblCtlr.setModel(ctlrModel);

		CtlrSttsTableCellRenderer renderer = new CtlrSttsTableCellRenderer();
		// setModel rebuilds the columns by default, so the renderer is set again after each model
		// change.
		for (int ii = 0; ii < tblCtlr.getColumnCount(); ii++) {
			tblCtlr.getColumnModel().getColumn(ii).setCellRenderer(renderer);
		}
	}

	/**
	 * Repaints the controller's row; the row is the 1-based index the model gave it.
	 */
	public void updateCtlrStts(TbVdsCtlr obj) {
		SwingUtilities.invokeLater(() -> {
			if (ctlrModel == null) {
				return;
			}
			// An index of 1 gives row 0. An index outside the current rows is ignored.
			int row = obj.getIndex() - 1;
			if (row >= 0 && row < ctlrModel.getRowCount()) {
				ctlrModel.fireTableRowsUpdated(row, row);
			}
		});
	}

	private void showControllerInfo(TbVdsCtlr obj) {
		// Created on the first double-click and kept for later ones.
		if (subUI == null) {
			subUI = new SubUIController(frame);
		}
		subUI.updateInfo(obj);
		subUI.setLocationRelativeTo(frame);
		subUI.setVisible(true);
	}
}
