/*
 * Lombok @Data holder that UnitSystMapper binds as "obj" for status updates and history inserts.
 */
package com.torvaren.vds.stat.server.dto;

import lombok.Data;

@Data
public class UnitSystSttsDto {
	private String systId;
	private String updtDt;
	private String systSttsCd;
}
