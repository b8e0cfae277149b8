/*
 * Parses the first nine bytes of a response frame: DLE, STX, a two-byte group and a two-byte
 * controller read in the global VdsProtocol.byteOrder, the opcode, and two status bytes. Unlike
 * the request head, DLE and STX are read from the data and kept as received, without being
 * compared to 16 and 2.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VdsResFrameHead {
    private static final Logger log = LoggerFactory.getLogger(VdsResFrameHead.class);

    /**
     * Two bytes longer than the request head because of the two trailing status bytes.
     */
    public static int SIZE = 9;

    private byte dle;
    private byte stx;
    private short groupNo;
    private short controllerNo;
    private byte opCode;

    private byte status1;
    private byte status2;

    public VdsResFrameHead(byte[] headBytes) {
        // Null or shorter input only logs an error, and every field stays zero.
        if (headBytes != null && headBytes.length >= SIZE) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(headBytes);
            byteBuffer.order(VdsProtocol.byteOrder);
            dle = byteBuffer.get();
            stx = byteBuffer.get();
            groupNo = byteBuffer.getShort();
            controllerNo = byteBuffer.getShort();
            opCode = byteBuffer.get();
            status1 = byteBuffer.get();
            status2 = byteBuffer.get();
        } else {
            log.error("VdsResFrameHead: create failed, headBytes error");
        }
    }

    public byte getDle() {
        return dle;
    }
    public byte getStx() {
        return stx;
    }

    public short getGroupNo() {
        return groupNo;
    }

    public short getControllerNo() {
        return controllerNo;
    }

    public byte getOpCode() {
        return opCode;
    }

    public byte getStatus1() {
        return status1;
    }

    public byte getStatus2() {
        return status2;
    }

}
