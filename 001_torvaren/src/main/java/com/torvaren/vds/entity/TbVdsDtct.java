/*
 * Describes one VDS detector as its table row, with lane, collection flags and minimum and maximum
 * limits for volume, occupancy and speed, paired with a voVdsDtctClct holding collected values.
 */
package com.torvaren.vds.entity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TbVdsDtct {
	// TABLE 바인딩 값 START
	private String VDS_CTLR_NMBR;
	private String VDS_DTCT_NMBR;
	private String VDS_DTCT_ID;
	private String VDS_DTCT_NM;
	private int VDS_CMRA_NO;
	private String DTCT_TYPE;
	private String DTCT_DIR;
	private int DETECT_LANE;
	private int ISTL_LANE;
	private String SPED_CLCT_YN;
	private String TFVL_CLCT_YN;
	private String OCPY_CLCT_YN;
	private int MAX_TFVL;
	private int MIN_TFVL;
	private float MAX_OCPY_RATE;
	private float MIN_OCPY_RATE;
	private int MAX_SPED;
	private int MIN_SPED;
	private String DEL_YN;
	// TABLE 바인딩 값 END
	
	private voVdsDtctClct clct;
	
	/**
	 * A new detector starts with a non-null collection holder, zeroed and invalid, until setClct
	 * replaces it.
	 */
	public TbVdsDtct() {
		clct = new voVdsDtctClct();
	}
	
}
