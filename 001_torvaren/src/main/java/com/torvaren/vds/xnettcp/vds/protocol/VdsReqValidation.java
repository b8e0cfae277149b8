/*
 * Request frame for a group and controller, carrying opcode 11 and an empty body.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsReqValidation extends VdsReqFramePacket {
    private byte frameNo;

    public VdsReqValidation(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 11);
    }
}
