/*
 * Carries a detector's numeric status with its detector number and update time.
 */
package com.torvaren.vds.entity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class voVdsDtctStts {
	private String VDS_DTCT_NMBR;
	private String UPDT_DT;
	private int DTCT_STTS;
}
