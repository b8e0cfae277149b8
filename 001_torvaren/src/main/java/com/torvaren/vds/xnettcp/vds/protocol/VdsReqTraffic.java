/*
 * Request frame for a group and controller, with opcode 7 and no body.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsReqTraffic extends VdsReqFramePacket {
    private byte frameNo;

    public VdsReqTraffic(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 7);
    }
}
