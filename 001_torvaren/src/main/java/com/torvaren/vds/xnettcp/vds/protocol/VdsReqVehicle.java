/*
 * Request frame with opcode 23 and a one-byte frame-number body, default 1. setFrameNo keeps the
 * low 8 bits, so 257 becomes 1.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsReqVehicle extends VdsReqFramePacket {
    private byte frameNo;

    public VdsReqVehicle(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 23);
        body = new byte[1];
        setFrameNo(1);
    }

    public void setFrameNo(int frameNo) {
        this.frameNo = (byte)(frameNo & 0xFF);
        body[0] = this.frameNo;
    }
}
