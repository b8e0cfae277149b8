/*
 * Time window passed as "obj" to each VdsStatMapper delete and create call.
 */
package com.torvaren.vds.stat.server.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class VdsStatTimeDto {
	private String STAT_DT;
	private String FROM_DT;
	private String TO_DT;

	/**
	 * The only constructor, so all three values are set here.
	 */
	public VdsStatTimeDto(String statDt, String fromDt, String toDt) {
		STAT_DT = statDt;
		FROM_DT = fromDt;
		TO_DT = toDt;
	}
}
