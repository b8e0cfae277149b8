/*
 * Builds a little-endian reply message whose body is five single bytes: a count, a type taken from
 * the sender id, and the db, comm and action values passed to the constructor. getBuffer sets the
 * message length before writing anything, so the length field always matches the five body bytes.
 */
package com.torvaren.vds.xnetudp.protocol;

import lombok.Data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Data
public class CENTER_PG_STATE_RES extends CENTER_COMM_MESSAGE {
    /**
     * Body length in bytes, one each for count, type, db, comm and action.
     */
    public static int STATE_RES_HEAD_SIZE = 5;

    private byte         count = 1;
    private byte         type;
    private byte         db;
    private byte         comm;
    private byte         action;

    // 상태(0:정상, 1:오류)
    public static byte   STATE_NORMAL = 0;
    public static byte   STATE_ERROR  = 1;

    public CENTER_PG_STATE_RES(int senderId, byte db, byte comm, byte action) {
        super(senderId, 0x14, 0, (byte) 0);
        // Only the low eight bits of senderId are kept, e.g. 260 becomes 4.
        this.type    = (byte)senderId;
        this.db      = db;
        this.comm    = comm;
        this.action  = action;
    }

    @Override
    public ByteBuffer getBuffer() {
        int pktSize = CENTER_PG_STATE_RES.STATE_RES_HEAD_SIZE;

        // Set first because both the buffer allocation and the length field written below read it
        // back.
        this.setLength(pktSize);

        ByteBuffer byteBuffer = ByteBuffer.allocate(CENTER_HEADER_SIZE + this.getLength());
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(this.getSendId());
        byteBuffer.put(this.getRecvId());
        byteBuffer.put(this.getTotalFrame());
        byteBuffer.put(this.getCurrentFrame());
        byteBuffer.put(this.getMsgSeq());
        byteBuffer.put(this.getOpCode());
        byteBuffer.putShort((short) this.getLength());
        byteBuffer.put(count);
        byteBuffer.put(type);
        byteBuffer.put(db);
        byteBuffer.put(comm);
        byteBuffer.put(action);

        return byteBuffer;
    }
}
