/*
 * Splits a received frame of a given size into a nine-byte head, an optional body and a four-byte
 * tail. It also keeps the controller object the frame came from, for identification. Parsing
 * happens once, in the constructor; the getters then expose the parts, and getByteBuffer writes
 * them back out in the same layout. When the input is rejected, head, body and tail stay null.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

import com.torvaren.vds.entity.TbVdsCtlr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VdsResFramePacket {
    private static final Logger log = LoggerFactory.getLogger(VdsResFramePacket.class);

    private ByteOrder byteOrder = VdsProtocol.byteOrder;

    TbVdsCtlr vdsObj;
    VdsResFrameHead head;
    byte[] body;
    VdsResFrameTail tail;       // DLE, ETX, CRC

    public VdsResFramePacket(TbVdsCtlr obj, byte[] packet, int size) {
        vdsObj = obj;
        // Requires at least 13 bytes and a size no larger than the array; bytes beyond size are
        // ignored.
        if (packet != null && size >= VdsResFrameHead.SIZE + VdsResFrameTail.SIZE && size <= packet.length) {
            head = new VdsResFrameHead(packet);

            // Example: size 20 gives a 7-byte body at indices 9 to 15 and a tail starting at 16.
            // Size 13 leaves body null.
            int bodyLength = size - VdsResFrameHead.SIZE - VdsResFrameTail.SIZE;
            log.info("FrameSize: {}, BodyLength: {}", size, bodyLength);

            if (bodyLength > 0) {
                body = new byte[bodyLength];
                System.arraycopy(packet, VdsResFrameHead.SIZE, body, 0, bodyLength);
            }

            tail = new VdsResFrameTail(packet, VdsResFrameHead.SIZE+bodyLength);
        } else {
            log.error("VdsResFramePacket: create failed, packet error");
        }
    }

    public String getObjectInfo() {
        if (vdsObj != null)
            return vdsObj.getVDS_CTLR_ID();
        // Falls back to "???" when no controller object was given, so log lines still have an
        // identifier.
        return "???";
    }

    public byte getOpCode() {
        if (head != null)
            return head.getOpCode();

        // Returns 0 when parsing failed and head is null.
        return 0x0;
    }

    public void setByteOrder(ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    /**
     * Needs a successfully parsed packet; with head or tail null it throws NullPointerException.
     * Shorts are written in this packet's byteOrder.
     */
    public ByteBuffer getByteBuffer() {
        int bodySize = 0;
        if (body != null)
        bodySize = body.length;

        ByteBuffer byteBuffer = ByteBuffer.allocate(VdsResFrameHead.SIZE+bodySize+VdsResFrameTail.SIZE);
        byteBuffer.order(byteOrder);

        byteBuffer.put(head.getDle());      // DLE(1)
        byteBuffer.put(head.getStx());      // STX(1)

        byteBuffer.putShort(head.getGroupNo());     // Group(2)
        byteBuffer.putShort(head.getControllerNo());    // Controller(2)
        byteBuffer.put(head.getOpCode());      // OpCode(1)
        byteBuffer.put(head.getStatus1());      // Status1(1)
        byteBuffer.put(head.getStatus2());      // Status2(1)

        // Body
        if (bodySize > 0)
            byteBuffer.put(body);

        // Tail
        byteBuffer.put(tail.getDle());      // DLE(1)
        byteBuffer.put(tail.getEtx());      // ETX(1)
        byteBuffer.putShort(tail.getCrc());     // CRC(2)

        return byteBuffer;
    }

    public ByteOrder getByteOrder() {
        return byteOrder;
    }

    public TbVdsCtlr getVdsObj() {
        return vdsObj;
    }

    public VdsResFrameHead getHead() {
        return head;
    }

    public byte[] getBody() {
        return body;
    }

    public VdsResFrameTail getTail() {
        return tail;
    }
}
