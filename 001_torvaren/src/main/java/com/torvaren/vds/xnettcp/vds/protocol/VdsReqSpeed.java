/*
 * Request frame with opcode 6 and a one-byte lane-number body, default 1. setLaneNo keeps the low
 * 8 bits, so 258 becomes 2.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsReqSpeed extends VdsReqFramePacket {
    private byte laneNo;

    public VdsReqSpeed(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 6);
        body = new byte[1];
        setLaneNo(1);
    }

    public void setLaneNo(int laneNo) {
        this.laneNo = (byte)(laneNo & 0xFF);
        body[0] = this.laneNo;
    }
}
