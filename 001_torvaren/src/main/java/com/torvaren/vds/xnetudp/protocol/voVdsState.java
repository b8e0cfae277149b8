/*
 * Holds one controller's status for a state reply: a controller number kept as text, one-byte
 * flags, modes and set temperatures, and a two-byte temperature. The state reply reads these
 * getters in a fixed order to write one 16-byte record per controller, so the field sizes here
 * decide the record layout.
 */
package com.torvaren.vds.xnetudp.protocol;

public class voVdsState {
    // 고유번호
    private  String CTLR_NMBR;

    // 통신상태(COMM_STATE)상태(0:정상, 1:HDD오류, 2:VS오류, 3:모듈에러)
    private byte Comm;

    // 카메라 1:이상없음, 0:이상있음
    private byte VideoInput;

    // 히터 0:Off, 1:On
    private byte Heater;

    // 팬 0:Off, 1:On
    private byte Fan;

    // 후면도어 0:닫힘, 1:열림
    private byte BackDoorOpen;

    // 전면도어 0:닫힘, 1:열림
    private byte FrontDoorOpen;

    // 온도
    private short Temperature;

    // FAN모드(0:자동, 1:강제동작, 2:강제정지)
    private byte FanMode;

    // 팬동작온도
    private byte FanRunTemp;

    // 히터모드(0:자동, 1:강제동작, 2:강제정지)
    private byte HetrMode;

    // 히터동작온도
    private byte HetrRunTemp;

    /**
     * Status codes: normal is 0, the same value Comm uses for the normal state; error is 1.
     */
    public static byte   normal = 0;
    public static byte   error  = 1;
    /**
     * Bytes each record takes: 4 for the controller number, 10 single-byte fields and 2 for
     * temperature.
     */
    public static int    STATE_SIZE = 16;

    /**
     * Kept as text, but the state reply parses it with Integer.parseInt, so it must hold a decimal
     * int.
     */
    public String getCTLR_NMBR() {
        return CTLR_NMBR;
    }

    public byte getComm() {
        return Comm;
    }

    public byte getVideoInput() {
        return VideoInput;
    }

    public byte getHeater() {
        return Heater;
    }

    public byte getFan() {
        return Fan;
    }

    public byte getBackDoorOpen() {
        return BackDoorOpen;
    }

    public byte getFrontDoorOpen() {
        return FrontDoorOpen;
    }

    /**
     * Temperature is a signed two-byte value, so readings below zero are kept.
     */
    public short getTemperature() {
        return Temperature;
    }

    public byte getFanMode() {
        return FanMode;
    }

    /**
     * The set temperatures are single signed bytes, covering -128 to 127.
     */
    public byte getFanRunTemp() {
        return FanRunTemp;
    }

    public byte getHetrMode() {
        return HetrMode;
    }

    public byte getHetrRunTemp() {
        return HetrRunTemp;
    }

    /**
     * Nothing is checked here; a non-numeric value only fails later when the state reply is
     * encoded.
     */
    public void setCTLR_NMBR(final String CTLR_NMBR) {
        this.CTLR_NMBR = CTLR_NMBR;
    }

    public void setComm(final byte Comm) {
        this.Comm = Comm;
    }

    public void setVideoInput(final byte VideoInput) {
        this.VideoInput = VideoInput;
    }

    public void setHeater(final byte Heater) {
        this.Heater = Heater;
    }

    public void setFan(final byte Fan) {
        this.Fan = Fan;
    }

    public void setBackDoorOpen(final byte BackDoorOpen) {
        this.BackDoorOpen = BackDoorOpen;
    }

    public void setFrontDoorOpen(final byte FrontDoorOpen) {
        this.FrontDoorOpen = FrontDoorOpen;
    }

    public void setTemperature(final short Temperature) {
        this.Temperature = Temperature;
    }

    public void setFanMode(final byte FanMode) {
        this.FanMode = FanMode;
    }

    public void setFanRunTemp(final byte FanRunTemp) {
        this.FanRunTemp = FanRunTemp;
    }

    public void setHetrMode(final byte HetrMode) {
        this.HetrMode = HetrMode;
    }

    public void setHetrRunTemp(final byte HetrRunTemp) {
        this.HetrRunTemp = HetrRunTemp;
    }
}
