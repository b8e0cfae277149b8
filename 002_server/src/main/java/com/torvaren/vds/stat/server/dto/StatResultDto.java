/*
 * Holds one statistics run's date strings and an integer result, filled through the all-arguments
 * constructor.
 */
package com.torvaren.vds.stat.server.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class StatResultDto {
    private String currDt;
    private String statDt;
    private String fromDt;
    private String toDt;
    private Integer result;
}
