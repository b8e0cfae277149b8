/*
 * Request frame for a group and controller, with opcode 4 and no body.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsReqData extends VdsReqFramePacket {
    private byte frameNo;

    public VdsReqData(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 4);
    }
}
