/*
 * Request frame with opcode 1 and a one-byte frame-number body, default 1. setFrameNo keeps only
 * the low 8 bits, so 256 becomes 0.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsReqSynchronize extends VdsReqFramePacket {
    private byte frameNo;

    public VdsReqSynchronize(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 1);
        body = new byte[1];
        setFrameNo(1);
    }

    public void setFrameNo(int frameNo) {
        this.frameNo = (byte)(frameNo & 0xFF);
        body[0] = this.frameNo;
    }
}
