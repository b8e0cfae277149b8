/*
 * Request frame for a group and controller, carrying opcode 13 and an empty body.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsReqInitialize extends VdsReqFramePacket {
    private byte frameNo;

    public VdsReqInitialize(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 13);
    }
}
