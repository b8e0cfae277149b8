/*
 * Holds the seven-byte header of an outgoing request frame: fixed DLE and STX, a two-byte group, a
 * two-byte controller and an opcode. It is filled either from values or by parsing raw bytes in
 * the global VdsProtocol.byteOrder.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VdsReqFrameHead {
    private static final Logger log = LoggerFactory.getLogger(VdsReqFrameHead.class);

    /**
     * The header layout is DLE, STX, group(2), controller(2), opcode, so the opcode sits at index
     * 6, OPCODE_POS.
     */
    public static int SIZE = 7;
    public static int OPCODE_POS = 6;

    private final byte dle = 16;
    private final byte stx = 2;
    private short groupNo;
    private short controllerNo;
    private byte opCode;

    public VdsReqFrameHead() {
        this.groupNo = 0;
        this.controllerNo = 0;
        this.opCode = 0;
    }

    public VdsReqFrameHead(short groupNo, short controllerNo, byte opCode) {
        this.groupNo = groupNo;
        this.controllerNo = controllerNo;
        this.opCode = opCode;
    }

    public VdsReqFrameHead(byte[] headBytes) {
        // Null or short input only logs an error, and group, controller and opcode stay at zero.
        if (headBytes != null && headBytes.length >= SIZE) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(headBytes);
            byteBuffer.order(VdsProtocol.byteOrder);
            // The first two bytes are skipped without being checked; dle and stx keep their fixed
            // values 16 and 2.
            byteBuffer.get();    // 0: dle
            byteBuffer.get();    // 1: stx
            this.groupNo = byteBuffer.getShort();       // 2/3: group
            this.controllerNo = byteBuffer.getShort();      // 4/5: controller
            this.opCode = byteBuffer.get();     // 6: opCode
        } else {
            log.error("VdsReqFrameHead: create failed, headBytes error");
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
}
