/*
 * Request frame with opcode 22 and a 3-byte body: a two-byte frame number followed by a one-byte
 * camera number, defaulting to frame 0 and camera 1.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

import java.nio.ByteOrder;

public class VdsReqImage extends VdsReqFramePacket {
    public VdsReqImage(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 22);
        body = new byte[3];
        setFrameNo(0);
        setCameraNo(1);
    }

    /**
     * Keeps the low 16 bits. Example: 300 (0x012C) becomes body 01 2C, or 2C 01 under
     * little-endian. Call makeCRC afterwards.
     */
    public void setFrameNo(int frameNo) {
        short frameNo1 = (short)frameNo;
        body[0] = (byte)((frameNo1 & 0xFF00) >> 8);
        body[1] = (byte)(frameNo1 & 0xFF);
        if (VdsProtocol.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            body[1] = (byte)((frameNo1 >> 8) & 0xFF);
            body[0] = (byte)(frameNo1 & 0xFF);
        }
    }

    public void setCameraNo(int cameraNo) {
        byte cameraNo1 = (byte)(cameraNo & 0xFF);
        body[2] = cameraNo1;
    }
}
