/*
 * Request frame for a group and controller, carrying opcode 30 and an empty body.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsReqTemperature extends VdsReqFramePacket {
    private byte frameNo;

    public VdsReqTemperature(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 30);
    }
}
