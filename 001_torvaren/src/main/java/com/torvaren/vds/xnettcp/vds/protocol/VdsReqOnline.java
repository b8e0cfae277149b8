/*
 * Request frame for a group and controller, with opcode 17 and no body.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsReqOnline extends VdsReqFramePacket {
    private byte frameNo;

    public VdsReqOnline(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 17);
    }
}
