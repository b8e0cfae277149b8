/*
 * Exposes a list of controller entities as a 14-column table and converts each controller's status
 * codes into display text on every read. The constructor numbers the rows from 1, and reads and
 * appends lock the list. Add appends a row and reports the insertion. The other update methods
 * only fire change events, so views re-read values through getValueAt.
 */
package com.torvaren.vds.ui;

import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.entity.TbVdsCtlrStts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CtlrSttsTableModel extends AbstractTableModel {
	private static final Logger log = LoggerFactory.getLogger(CtlrSttsTableModel.class);
	private static final long serialVersionUID = 1331132425472559704L;

	/**
	 * The constructor replaces this initial list with the caller's list, so the synchronized
	 * blocks lock whichever list the caller passed in.
	 */
	private List<TbVdsCtlr> 	ctlrList 	= Collections.synchronizedList(new ArrayList<>()) ;
	private final String[] 			columnNames = { "#", "번호", "시설물ID", "명칭",
			"IP", "PORT", "연결상태",
			"도어", "팬", "히터", "온도", "영상",
			"연결 시각", "연결종료 시각" };
	/**
	 * This is indexed directly by the entity's netState, so a state of 0 shows "Close", 1 shows
	 * "Login" and 2 shows "Connect".
	 */
	public static final String[] netStateStr = { "Close", "Login", "Connect" };

	/**
	 * Writes a 1-based position into each shared entity in list order, so three controllers
	 * receive 1, 2 and 3.
	 */
	public CtlrSttsTableModel(List<TbVdsCtlr> ctlrList) {

		this.ctlrList = ctlrList;
		
		int indexCount = 1;
		for (TbVdsCtlr obj : ctlrList) {
			obj.setIndex(indexCount++);
		}
	}

	@Override
	public int getColumnCount() {
		return this.columnNames.length;
	}

	@Override
	public int getRowCount() {
		int size = 0;

			synchronized (this.ctlrList) {
				size = this.ctlrList.size();
			}
		return size;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (columnIndex < this.columnNames.length)
			return this.columnNames[columnIndex];

		return super.getColumnName(columnIndex);
	}

	/**
	 * The class is taken from the value in row 0 at call time, and an empty table reports Object
	 * for every column.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (this.ctlrList.isEmpty())
			return Object.class;

		return getValueAt(0, columnIndex).getClass();
	}

	public TbVdsCtlr getControllerInfo(int row) {
		return this.ctlrList.get(row);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object returnValue = null;
		
			synchronized (this.ctlrList) {
				TbVdsCtlr info = this.ctlrList.get(rowIndex);

				// A null entry shows an empty string in every column.
				if (info == null)
					return "";
						
				int netState = info.getNetState();
				TbVdsCtlrStts stts = info.getStts();
				
				String door		= "-";
				String fan 		= "-";
				String heater 	= "-";
				String temper 	= "-";
				String video 	= "-";
				
				// 통신상태 CODE == CMS0 이면 상태 코드 해석, 알 수 없는 코드는 '-?-'
				if("CMS0".equals(stts.getCMNC_STTS_CD())) {
					door 	= "-?-";
					fan 	= "-?-";
					heater 	= "-?-";
					temper 	= "-?-";
					video 	= "-?-";
					
					//도어 
					if(stts.getCBOX_DOOR_STTS_CD().equals("CDS0")) {
						door 	= "닫힘";
					} else if(stts.getCBOX_DOOR_STTS_CD().equals("CDS1")) {
						door 	= "열림";
					}
									
					//팬
					if(stts.getFAN_STTS_CD().equals("PAS0")) {
						fan 	= "가동";
					} else if(stts.getFAN_STTS_CD().equals("PAS1")) {
						fan 	= "중지";
					}
	
					//히터
					if(stts.getHETR_STTS_CD().equals("HTS0")) {
						heater 	= "가동";
					} else if(stts.getHETR_STTS_CD().equals("HTS1")) {
						heater 	= "중지";
					}
					
					//영상
					if(stts.getVIDEO_INPUT().equals("VDI0")) {
						video 	= "정상";
					} else if(stts.getVIDEO_INPUT().equals("VDI1")) {
						video 	= "이상";
					}
					
					// The temperature is the string form of the stored value and is filled in only
					// under CMS0.
					temper 	= String.valueOf(stts.getCBOX_TMPR());
				}
								
				
				// A column index outside 0 to 13 matches no case and returns null.
				switch (columnIndex) {
					case 0:	// #
						returnValue 	= info.getIndex();
						break;
					case 1:	// VDS_CTLR_NMBR: 번호 
						returnValue 	= info.getVDS_CTLR_NMBR();
						break;
					case 2: // VDS_CTLR_ID: 시설물ID 
						returnValue 	= info.getVDS_CTLR_ID();
						break;
					case 3:	// VDS_NM: 명칭
						returnValue	= info.getVDS_NM();
						break;
					case 4:	// VDS_CTLR_IP: IP
						returnValue 	= info.getVDS_CTLR_IP();
						break;
					case 5:	// VDS_CTLR_PORT : PORT
						// The port is returned as a String rather than a number, so getColumnClass
						// reports String for this column.
						returnValue 	= String.valueOf(info.getVDS_CTLR_PORT());
						break;
					case 6: // netStat {Close, Login, Connect}
						returnValue 	= netStateStr[netState];
						break;
					case 7: // door 도어
						returnValue 	= door;
						break;	
					case 8: // fan 팬
						returnValue 	= fan;
						break;
					case 9: // heater 히터  
						returnValue 	= heater;
						break;
					case 10: // 온도  
						returnValue = temper;
						break;
					case 11: // 영상  
						returnValue = video;
						break;
					case 12: // ConnectTm : 연결시각  
						returnValue 	= info.getConnectTm();
						break;
					case 13: // DisConnectTm : 연결종료 시각
						returnValue 	= info.getDisConnectTm();
						break;
				} // column
			}

		return returnValue;
	}

	/**
	 * Only column 0 is written, and the value must be an Integer so the cast can unbox it. Writes
	 * to other columns are ignored.
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
			synchronized (this.ctlrList) {
				TbVdsCtlr obj = this.ctlrList.get(rowIndex);

				if (columnIndex == 0)
					obj.setIndex((int) value);
			}
	}

	public void setValueAt(TbVdsCtlr obj, int rowIdx, int colIdx) {
			synchronized (this.ctlrList) {
			}

		// The cell event is followed by a full data-changed event, which makes views re-read every
		// row.
		fireTableCellUpdated(rowIdx, colIdx);
		fireTableDataChanged();
	}

	public void Add(TbVdsCtlr info) {
		int index = 0;

			synchronized (this.ctlrList) {
				// The size is read under the same lock as the add, so the reported row index
				// equals the new entry's position.
				index = this.ctlrList.size();
				this.ctlrList.add(info);
			}

		fireTableRowsInserted(index, index);
	}

	/**
	 * The arguments are not read, and every call triggers a full table refresh.
	 */
	public void setValue(TbVdsCtlr obj, int viewRow, int modelRow) {
		fireTableDataChanged();
	}
}
