/*
 * Carries one per-vehicle detection record: collection time, detector, sequence, lane and vehicle
 * time, with integer speed, occupancy time, type and headway.
 */
package com.torvaren.vds.entity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class voVdsDtctVehClct {
	private String CLCT_DT;
	private String VDS_DTCT_NMBR;
	private int CLCT_SEQ;
	private int DETECT_LANE;
	private String VEH_CLCT_DT;
	private int SYNC_PASS_TIME;
	private int SPED;
	private int OCPY_TIME;
	private int VEH_TYPE;
	private int HDWY_VEH_TIME;
}
