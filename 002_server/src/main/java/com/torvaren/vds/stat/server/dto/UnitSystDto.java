/*
 * Lombok @Data holder for a system's identity, addresses and port.
 */
package com.torvaren.vds.stat.server.dto;

import lombok.Data;

@Data
public class UnitSystDto {
	private String systId;
	private String systType;
	private String systNm;
	private String systIp1;
	private String systIp2;
	/**
	 * Primitive int, so an unset port reads as 0 rather than null.
	 */
	private int prgmPort;
	private String delYn;
}
