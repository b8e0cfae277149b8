/*
 * Detail form for one controller, with a grid of field names beside value labels and a close
 * button. updateInfo fills the labels from a controller, or resets them to "-". The window that
 * hosts the form gets the panel from $$$getRootComponent$$$ and supplies the close action by
 * overriding actionButtonClicked.
 */
package com.torvaren.vds.ui;

import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.entity.TbVdsDtct;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 제어기 정보 화면: one label a field and a button that closes the window.
 */
public class SubUI {
	private static final String[] FIELD_NAMES = { "번호", "시설물ID", "명칭", "IP", "PORT", "그룹번호", "장치번호",
			"검지차선수", "연결상태", "연결 횟수", "연결 시각", "연결종료 시각", "검지기" };

	private final JPanel rootPanel;
	/**
	 * Parallel to FIELD_NAMES: values[i] shows the field named FIELD_NAMES[i].
	 */
	private final JLabel[] values = new JLabel[FIELD_NAMES.length];
	private final JButton btnClose;

	public SubUI() {
		// One row per field, with two columns for name and value, 8 pixels apart horizontally and
		// 4 vertically.
		JPanel infoPanel = new JPanel(new GridLayout(FIELD_NAMES.length, 2, 8, 4));
		infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (int ii = 0; ii < FIELD_NAMES.length; ii++) {
			values[ii] = new JLabel("-");
			infoPanel.add(new JLabel(FIELD_NAMES[ii]));
			infoPanel.add(values[ii]);
		}

		btnClose = new JButton("닫기");
		btnClose.addActionListener(e -> actionButtonClicked());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(btnClose);

		rootPanel = new JPanel(new BorderLayout());
		// sized for the longest values, since the window is packed before any controller is shown
		rootPanel.setPreferredSize(new Dimension(420, 400));
		rootPanel.add(infoPanel, BorderLayout.CENTER);
		rootPanel.add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Called by the button; the window that shows this form overrides it.
	 */
	protected void actionButtonClicked() {
	}

	/**
	 * Shows the controller's details; null clears them.
	 */
	public void updateInfo(TbVdsCtlr obj) {
		if (obj == null) {
			for (JLabel value : values) {
				value.setText("-");
			}
			return;
		}

		StringBuilder dtct = new StringBuilder();
		// The lock is the detector map itself, so copying it cannot overlap writers that lock the
		// same map. The TreeMap copy orders string keys, so keys "2" and "1" give "1:<id>,
		// 2:<id>", and "10" sorts before "2".
		synchronized (obj.getVdsDtctMap()) {
			for (Map.Entry<String, TbVdsDtct> e : new TreeMap<>(obj.getVdsDtctMap()).entrySet()) {
				dtct.append(dtct.length() > 0 ? ", " : "").append(e.getKey()).append(':').append(e.getValue().getVDS_DTCT_ID());
			}
		}

		// This array must keep FIELD_NAMES' order and count of 13. getNetState must be a valid
		// index into netStateStr, or the lookup throws.
		String[] texts = { obj.getVDS_CTLR_NMBR(), obj.getVDS_CTLR_ID(), obj.getVDS_NM(), obj.getVDS_CTLR_IP(),
				String.valueOf(obj.getVDS_CTLR_PORT()), String.valueOf(obj.getGROUP_NO()), String.valueOf(obj.getVDS_CTLR_LOCAL_NO()),
				String.valueOf(obj.getDETECT_LANES()), CtlrSttsTableModel.netStateStr[obj.getNetState()],
				String.valueOf(obj.getConnectCount()), obj.getConnectTm(), obj.getDisConnectTm(), dtct.toString() };
		for (int ii = 0; ii < values.length; ii++) {
			values[ii].setText(texts[ii]);
		}
	}

	/**
	 * The panel a hosting window adds as its content.
	 */
	public JComponent $$$getRootComponent$$$() {
		return rootPanel;
	}
}
