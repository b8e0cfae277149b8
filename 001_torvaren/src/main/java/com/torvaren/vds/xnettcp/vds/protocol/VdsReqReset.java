/*
 * Request frame for a group and controller, with opcode 12 and no body.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsReqReset extends VdsReqFramePacket {
    private byte frameNo;

    public VdsReqReset(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 12);
    }
}
