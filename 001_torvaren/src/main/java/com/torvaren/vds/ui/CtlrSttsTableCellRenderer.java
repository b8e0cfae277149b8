/*
 * Paints controller status rows and also flags single device cells on connected rows. An open door
 * turns red with white text, while a running fan or heater and abnormal video turn yellow with
 * black text. The checks compare the display strings produced by the table model's code mapping,
 * so the texts must match it exactly.
 */
package com.torvaren.vds.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class CtlrSttsTableCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// 앞 셀에서 바꾼 글자색을 지워, 이 셀은 테이블의 기본 글자색에서 시작한다.
		setForeground(null);
		//셀 데이터 가져오기
		Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	
		String commStts = table.getModel().getValueAt(row, 6).toString();
		
		/* COMM 상태 */
		if(commStts.equals("Connect")) {
			
			// White is the base for connected rows, and the column checks that follow may replace
			// it for one cell.
			cell.setBackground(new Color(255,255,255,255));
			
			// The foreground is changed only inside these checks, which is why it is cleared at
			// the top of each call.
			if(column == 7) {
				String door = table.getModel().getValueAt(row, 7).toString();				
				if(door.equals("열림")) {
					cell.setBackground(new Color(255,0,0,176));
					cell.setForeground(new Color(255,255,255,255));
				}
			}
			
			if(column == 8) {
				String fan = table.getModel().getValueAt(row, 8).toString();
				if(fan.equals("가동")) {
					cell.setBackground(new Color(255,213,0,250));
					cell.setForeground(new Color(0,0,0,255));
				}
			}
			
			if(column == 9) {
				String heater = table.getModel().getValueAt(row, 9).toString();
				if(heater.equals("가동")) {
					cell.setBackground(new Color(255,213,0,250));
					cell.setForeground(new Color(0,0,0,255));
				}
			}
			
			if(column == 11) {
				String video = table.getModel().getValueAt(row, 11).toString();
				if(video.equals("이상")) {
					cell.setBackground(new Color(255,213,0,250));
					cell.setForeground(new Color(0,0,0,255));
				}
			}
						
		}	else if(commStts.equals("Login")) {	
			// Rows that are not connected get a row tint only, so their device cells are never
			// flagged.
			cell.setBackground(new Color(182, 175, 97, 176));
			
		}	else {
			cell.setBackground(new Color(182, 97, 97, 176));
		}
		
	
		// Alignment is set on every call because this shared renderer would otherwise keep the
		// previous cell's setting.
		if(column == 3 || column == 4) {
			setHorizontalAlignment(SwingConstants.LEFT);			
		}
		else {
			setHorizontalAlignment(SwingConstants.CENTER);
		}
		
		
		/* 순번번호 */
		if(column == 0) {
			// This runs last so the sequence column stays light gray whatever row or device tint
			// was applied above.
			cell.setBackground(Color.LIGHT_GRAY);
		}
		
		
		
		return cell;
	}
	
}
