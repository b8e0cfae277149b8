package com.torvaren.vds.vo;

/**
 * Plain holder for one statistics window: a base date plus start and end values, all kept as
 * unparsed strings. Nothing checks their format or that FROM_DT comes before TO_DT.
 */
public class voStatisticsTime {
    private String STAT_DT; // 일별 통계 기준 시작 날짜
	private String FROM_DT	; // 일별 통계 시간
	private String TO_DT; // 일별 통계 종료 시간	
	
	public voStatisticsTime(final String STAT_DT,final String FROM_DT, final String TO_DT) {
		this.STAT_DT = STAT_DT;
		this.FROM_DT = FROM_DT;
		this.TO_DT = TO_DT;
	}


	/**
	 * @return the sTAT_DT
	 */
	public String getSTAT_DT() {
		return STAT_DT;
	}


	/**
	 * @return the fROM_DT
	 */
	public String getFROM_DT() {
		return FROM_DT;
	}


	/**
	 * @return the tO_DT
	 */
	public String getTO_DT() {
		return TO_DT;
	}


	/**
	 * @param sTAT_DT the sTAT_DT to set
	 */
	public void setSTAT_DT(final String sTAT_DT) {
		STAT_DT = sTAT_DT;
	}


	/**
	 * @param fROM_DT the fROM_DT to set
	 */
	public void setFROM_DT(final String fROM_DT) {
		FROM_DT = fROM_DT;
	}


	/**
	 * @param tO_DT the tO_DT to set
	 */
	public void setTO_DT(final String tO_DT) {
		TO_DT = tO_DT;
	}


	@Override
	public String toString() {
		return "voStatisticsTime(STAT_DT=" + this.getSTAT_DT() + ", FROM_DT=" + this.getFROM_DT() + ", TO_DT="
				+ this.getTO_DT() + ")";
	}

	
	
}
