/*
 * Request frame with the fixed opcode 114 and an empty body.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsReqAbort extends VdsReqFramePacket {
    public VdsReqAbort(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 114);
    }
}
