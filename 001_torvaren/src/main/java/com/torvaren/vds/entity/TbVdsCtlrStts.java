/*
 * Holds a VDS controller's status as string codes and integer readings, and turns each code into
 * one byte through the getStts methods. The constructor runs initStts(false), so a new object
 * starts as a communication failure with every device code at its unused value, readings at zero
 * and the current system time. The byte getters put the constant first in equals, so a null code
 * falls to the last branch instead of throwing.
 */
package com.torvaren.vds.entity;

import com.torvaren.app.utils.SysUtils;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TbVdsCtlrStts {
	private String VDS_CTLR_NMBR;
	private String UPDT_DT;
	private String CMNC_STTS_CD;
	private String PRNT_PWER_STTS_CD;
	private String CBOX_DOOR_STTS_CD;
	private String FAN_STTS_CD;
	private String HETR_STTS_CD;
	private int CBOX_TMPR;
	private int SUB_CTLR_VAL;
	private int INPT_VOLT;
	private int PRNT_VOLT;
	private String FRONT_DOOR_STTS_CD;
	private String BACK_DOOR_STTS_CD;
	private String VIDEO_INPUT;
	
	public TbVdsCtlrStts() {
		initStts(false);
	}
	
	public void initStts(final boolean isConnected) {
		// This method only ever sets CMS0 or CMS1, never CMS2.
		final String CMNC_STTS_CD = isConnected ? "CMS0" : "CMS1"; // 0:정상, 1:실패, 2:미설치/사용안함
		
		// Each reset restamps UPDT_DT with the time initStts ran.
		UPDT_DT = SysUtils.getSysTime();
		this.CMNC_STTS_CD = CMNC_STTS_CD;
		PRNT_PWER_STTS_CD = "PWS2"; // 0: 정상 1: 복구 2:사용안함
		CBOX_DOOR_STTS_CD = "CDS2"; // 0: OPEN 1: CLOSE 2 사용안함
		FAN_STTS_CD = "PAS2"; // 0: 정지 1: 동작 2:사용안함
		HETR_STTS_CD = "HTS2"; // 0: 정지 1: 동작 2:사용안함
		CBOX_TMPR = 0;
		SUB_CTLR_VAL = 0;
		INPT_VOLT = 0;
		PRNT_VOLT = 0;
		FRONT_DOOR_STTS_CD = "CDS2"; // 0: OPEN 1: CLOSE 2:사용안함
		BACK_DOOR_STTS_CD = "CDS2"; // 0: OPEN 1: CLOSE 2:사용안함
		VIDEO_INPUT = "VDI2"; // 0: 정상 1: 에러 2: 사용안함
	}
	
	/**
	 * Only CMS0 yields 0; CMS1, CMS2, null or any other code yields 1, so this byte has two
	 * values.
	 */
	public byte getSttsComm() {
		return "CMS0".equals(CMNC_STTS_CD) ?  // 0:정상, 1:실패, 2:미설치/사용안함
				(byte) 0 : (byte) 1;
	}
	
	/**
	 * PWS0 gives 0 and PWS1 gives 1; the PWS2 default, null or any other code gives 2.
	 */
	public byte getSttsPrntPwer() {
		return "PWS0".equals(PRNT_PWER_STTS_CD) ? // 0:정상, 1:복구, 2:사용안함
				(byte) 0 : "PWS1".equals(PRNT_PWER_STTS_CD) ? (byte) 1 : (byte) 2;
	}
	
	public byte getSttsVideoInput() {
		return "VDI0".equals(VIDEO_INPUT) ? // 0: 정상 1: 에러 2: 사용안함
				(byte) 0 : "VDI1".equals(VIDEO_INPUT) ? (byte) 1 : (byte) 2;
	}
	
	/**
	 * Codes other than HTS0 and HTS1, including the HTS2 default and null, give 2; the fan getter
	 * below follows the same pattern.
	 */
	public byte getSttsHeater() {
		return "HTS0".equals(HETR_STTS_CD) ? // 0: 정지 1: 동작 2:사용안함
				(byte) 1 : "HTS1".equals(HETR_STTS_CD) ? (byte) 0 : (byte) 2;
	}
	
	public byte getSttsFan() {
		return "PAS0".equals(FAN_STTS_CD) ? // 0: 정지 1: 동작 2:사용안함
				(byte) 1 : "PAS1".equals(FAN_STTS_CD) ? (byte) 0 : (byte) 2;
	}
	
	/**
	 * CDS1 gives 1 and CDS0 gives 0; the CDS2 default or any other code gives 2, and the back and
	 * front door getters apply this to their own fields.
	 */
	public byte getSttsCboxDoor() {
		return "CDS1".equals(CBOX_DOOR_STTS_CD) ? // 0: OPEN 1: CLOSE 2 사용안함
				(byte) 1 : "CDS0".equals(CBOX_DOOR_STTS_CD) ? (byte) 0 : (byte) 2; 
	}
	
	public byte getSttsBackDoor() {
		return "CDS1".equals(BACK_DOOR_STTS_CD) ? // 0: OPEN 1: CLOSE 2:사용안함
				(byte) 1 : "CDS0".equals(BACK_DOOR_STTS_CD) ? (byte) 0 : (byte) 2; 
	}
	
	public byte getSttsFrontDoor() {
		return "CDS1".equals(FRONT_DOOR_STTS_CD) ? // 0: OPEN 1: CLOSE 2:사용안함
				(byte) 1 : "CDS0".equals(FRONT_DOOR_STTS_CD) ? (byte) 0 : (byte) 2; 
	}
	
	public byte getSttsFanMode() {
		return (byte) 0;
	}
	
	public byte getSttsFanRunTemp() {
		return (byte) 0;
	}
	
	public byte getSttsHetrMode() {
		return (byte) 0;
	}
	
	public byte getSttsHetrRunTemp() {
		return (byte) 0;
	}
	
	/**
	 * The narrowing cast keeps the low 16 bits, so a reading outside -32768..32767 wraps, e.g.
	 * 40000 becomes -25536.
	 */
	public short getSttsTemp() {
		return (short) CBOX_TMPR;
	}
}
