/*
 * Holds one collected traffic measurement for a detector: volume, speed, occupancy, length,
 * headway and space-based values, plus a validity flag.
 */
package com.torvaren.vds.entity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class voVdsDtctClct {
	private String VDS_DTCT_NMBR;
	private String CLCT_DT;
	private String SYST_KIND_DVSN;
	private int TRAF_CLCT_CYCL;
	private int TFVL;
	private int SPED;
	private float AVRG_OCPY_RATE;
	private int AVRG_LNGT;
	private int HDWY;
	private float SPCE_OCPY_RATE;
	private int SPCE_AVRG_SPED;
	/**
	 * Lombok names this field's accessors isValid() and setValid(boolean).
	 */
	private boolean isValid;
	
	/**
	 * Fills the identifying strings so none start null, with SYST_KIND_DVSN set to "0".
	 */
	public voVdsDtctClct() {
		VDS_DTCT_NMBR = "";
		CLCT_DT = "";
		SYST_KIND_DVSN = "0";
		
		initVal();
	}
	
	public voVdsDtctClct(String vdsDtctNmbr, String clctDt, String systKindDvsn) {
		VDS_DTCT_NMBR = vdsDtctNmbr;
		CLCT_DT = clctDt;
		SYST_KIND_DVSN = systKindDvsn;
		
		initVal();
	}
	
	/**
	 * Zeroes every measured value and clears isValid but leaves detector number, time and system
	 * kind as they are.
	 */
	public void initVal() {
		TRAF_CLCT_CYCL = 0;
		TFVL = 0;
		SPED = 0;
		AVRG_OCPY_RATE = 0.0f;
		AVRG_LNGT = 0;
		HDWY = 0;
		SPCE_OCPY_RATE = 0.0f;
		SPCE_AVRG_SPED = 0;
		
		isValid = false;
	}
}
