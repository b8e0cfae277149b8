/*
 * Assembles an outgoing request frame from a head, an optional body and a tail, and turns it into
 * bytes. getByteBuffer picks the DLE-stuffed layout or the plain layout from the global
 * VdsProtocol.isDleStuffing flag. makeCRC always computes over the plain layout and stores the
 * result in the tail. It must therefore run after the body is final and before getByteBuffer;
 * otherwise the frame carries the tail's previous CRC, which is zero for a new tail. Subclasses
 * fix the opcode and fill body in their constructors.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

import com.google.common.primitives.Bytes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VdsReqFramePacket {
    private static final Logger log = LoggerFactory.getLogger(VdsReqFramePacket.class);

    /**
     * Defaults to the global order; it drives getBuffer's putShort calls and the order flag of
     * every returned buffer.
     */
    private ByteOrder byteOrder = VdsProtocol.byteOrder;

    protected VdsReqFrameHead head;
    protected byte[] body;
    protected VdsReqFrameTail tail;       // DLE, ETX, CRC

    public VdsReqFramePacket() {
        this.head = new VdsReqFrameHead();
        this.body = null;
        this.tail = new VdsReqFrameTail();
    }

    public VdsReqFramePacket(short groupNo, short controllerNo, byte opCode) {
        this.head = new VdsReqFrameHead(groupNo, controllerNo, opCode);
        this.body = null;
        this.tail = new VdsReqFrameTail();
    }

    /**
     * Keeps the given objects by reference, so later edits to the body array change the bytes
     * produced.
     */
    public VdsReqFramePacket(VdsReqFrameHead head, byte[] body, VdsReqFrameTail tail) {
        this.head = head;
        this.body = body;
        this.tail = tail;
    }

    public void setByteOrder(ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    public ByteBuffer getByteBuffer() {
        if (VdsProtocol.isDleStuffing) {
            return getDleBuffer();
        }

        return getBuffer();
    }

    /**
     * Only body bytes equal to DLE (16) are doubled; head fields, the tail and the CRC bytes are
     * written as they are, even if one equals 16. Example: body {0x10, 0x05} is written 10 10 05,
     * so the frame length is 11 + body length + the number of 16s in the body.
     */
    private ByteBuffer getDleBuffer() {
        List<Byte> list = new ArrayList<>();

        int bodySize = 0;
        if (body != null)
            bodySize = body.length;

        // Head
        list.add(head.getDle());
        list.add(head.getStx());

        byte groupNo1 = (byte)((head.getGroupNo() >> 8) & 0xFF);
        byte groupNo2 = (byte)(head.getGroupNo() & 0xFF);
        // The short is split by hand to follow the global byte order. The per-packet byteOrder set
        // by setByteOrder has no effect on these bytes.
        if (VdsProtocol.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            groupNo2 = (byte)((head.getGroupNo() >> 8) & 0xFF);
            groupNo1 = (byte)(head.getGroupNo() & 0xFF);
        }
        list.add(groupNo1);
        list.add(groupNo2);

        byte controllerNo1 = (byte)((head.getControllerNo() >> 8) & 0xFF);
        byte controllerNo2 = (byte)(head.getControllerNo() & 0xFF);
        if (VdsProtocol.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            controllerNo2 = (byte)((head.getControllerNo() >> 8) & 0xFF);
            controllerNo1 = (byte)(head.getControllerNo() & 0xFF);
        }
        list.add(controllerNo1);
        list.add(controllerNo2);
        list.add(head.getOpCode());

        // Body
        if (bodySize > 0) {
            for (byte b : body) {
                // DLE 중복 처리
                list.add(b);
                if (b == 16)
                    list.add(b);
            }
        }

        // Tail
        list.add(tail.getDle());
        list.add(tail.getEtx());

        // Example: CRC 0x1234 is written 12 34 by default and 34 12 when the global order is
        // little-endian.
        byte crc1 = (byte)((tail.getCrc() & 0xFF00) >> 8);
        byte crc2 = (byte)(tail.getCrc() & 0xFF);
        if (VdsProtocol.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            crc2 = (byte)((tail.getCrc() >> 8) & 0xFF);
            crc1 = (byte)(tail.getCrc() & 0xFF);
        }
        list.add(crc1);
        list.add(crc2);

        // The buffer is returned with its position at the end, so readers use array() or flip()
        // first.
        byte[] arr = Bytes.toArray(list);
        ByteBuffer byteBuffer = ByteBuffer.allocate(arr.length);
        byteBuffer.order(byteOrder);
        byteBuffer.put(arr);

        return byteBuffer;
    }

    private ByteBuffer getBuffer() {
        int bodySize = 0;
        if (body != null)
            bodySize = body.length;

        // Sized exactly as 7 head bytes + body + 4 tail bytes, so a null or empty body gives an
        // 11-byte frame. The buffer also comes back with its position at the end.
        ByteBuffer byteBuffer = ByteBuffer.allocate(VdsReqFrameHead.SIZE+bodySize+VdsReqFrameTail.SIZE);
        byteBuffer.order(byteOrder);

        byteBuffer.put(head.getDle());      // DLE
        byteBuffer.put(head.getStx());      // STX
        byteBuffer.putShort(head.getGroupNo());
        byteBuffer.putShort(head.getControllerNo());
        byteBuffer.put(head.getOpCode());   // OpCode

        if (bodySize > 0)
            byteBuffer.put(body);

        byteBuffer.put(tail.getDle());      // DLE
        byteBuffer.put(tail.getEtx());      // ETX
        byteBuffer.putShort(tail.getCrc());

        return byteBuffer;
    }

    public void makeCRC() {
        ByteBuffer byteBuffer = getBuffer();
        // For a 3-byte body the plain buffer is 14 bytes, so the call gets offset 2 and length 8,
        // indices 2 through 9. If the arguments are start and count, that range is group,
        // controller, opcode and body, leaving out DLE, STX and the tail. No stuffing is applied
        // here, so the CRC covers unstuffed bytes.
        short crc = VdsProtocol.getCRC16ARC(byteBuffer.array(), 2, byteBuffer.array().length-6); // DLE...DLE
        tail.setCrc(crc);
    }

    public ByteOrder getByteOrder() {
        return byteOrder;
    }

    public VdsReqFrameHead getHead() {
        return head;
    }

    public byte[] getBody() {
        return body;
    }

    public VdsReqFrameTail getTail() {
        return tail;
    }
}
