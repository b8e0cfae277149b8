/*
 * Builds the byte form of a center message. Callers set the header fields, or use the constructor
 * for a single-frame message, and attach a body. getBuffer then lays out the header and body.
 */
package com.torvaren.vds.xnetudp.protocol;

import lombok.Getter;
import lombok.Setter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Center message: an 8-byte header (sender, receiver, total frame, current frame, sequence, opcode,
 * 2-byte length) and a body of length bytes. Subclasses write their own body in getBuffer.
 */
@Getter
@Setter
public class CENTER_COMM_MESSAGE {
    public static final int CENTER_HEADER_SIZE = 8;

    private byte sendId;
    private byte recvId;
    private byte totalFrame;
    private byte currentFrame;
    private byte msgSeq;
    private byte opCode;
    /**
     * The constructor stores this, but getBuffer writes the body's actual size instead.
     */
    private int length;

    private String senderIp;
    private byte[] body;

    public CENTER_COMM_MESSAGE() {
    }

    public CENTER_COMM_MESSAGE(int sendId, int opCode, int length, byte msgSeq) {
        this.sendId = (byte) sendId;
        this.opCode = (byte) opCode;
        this.length = length;
        this.msgSeq = msgSeq;
        // One message in one frame: total 1, current 1. recvId stays 0 unless set.
        this.totalFrame = 1;
        this.currentFrame = 1;
    }

    public ByteBuffer getBuffer() {
        int bodySize = (body == null) ? 0 : body.length;
        // The buffer is sized exactly. It comes back with its position at the end, so a reader
        // must flip it first.
        ByteBuffer byteBuffer = ByteBuffer.allocate(CENTER_HEADER_SIZE + bodySize);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(sendId);
        byteBuffer.put(recvId);
        byteBuffer.put(totalFrame);
        byteBuffer.put(currentFrame);
        byteBuffer.put(msgSeq);
        byteBuffer.put(opCode);
        // Little-endian: a 300-byte body gives the length bytes 0x2C 0x01.
        byteBuffer.putShort((short) bodySize);
        if (bodySize > 0) {
            byteBuffer.put(body);
        }
        return byteBuffer;
    }
}
