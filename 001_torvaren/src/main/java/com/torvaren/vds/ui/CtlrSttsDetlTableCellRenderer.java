/*
 * Renders each cell of a controller status table by tinting it from the connection text in model
 * column 6. "Connect" gives white, "Login" gives a translucent yellow-brown, and any other text
 * gives a translucent red. Columns 3 and 4 are left-aligned and all others are centered.
 */
package com.torvaren.vds.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class CtlrSttsDetlTableCellRenderer extends DefaultTableCellRenderer {
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		//셀 데이터 가져오기	
		Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	
		// Every branch below sets a background, so no tint carries over from the previously
		// rendered cell.
		String commStts = table.getModel().getValueAt(row, 6).toString();
		
		/* COMM 상태 */
		if(commStts.equals("Connect")) {
			cell.setBackground(new Color(255,255,255,255));
			
			
			table.getModel().getValueAt(row, 7).toString();
			table.getModel().getValueAt(row, 8).toString();
			table.getModel().getValueAt(row, 9).toString();
			table.getModel().getValueAt(row, 11).toString();
		
		}	else if(commStts.equals("Login")) {
			cell.setBackground(new Color(182, 175, 97, 176));
			
		}	else {
			cell.setBackground(new Color(182, 97, 97, 176));
		}
		
	
		// The alignment is set on every call because one renderer instance draws every cell and
		// would otherwise keep the previous cell's alignment.
		if(column == 3 || column == 4) {
			setHorizontalAlignment(SwingConstants.LEFT);			
		}
		else {
			setHorizontalAlignment(SwingConstants.CENTER);
		}
				
		return cell;
	}
	
}
