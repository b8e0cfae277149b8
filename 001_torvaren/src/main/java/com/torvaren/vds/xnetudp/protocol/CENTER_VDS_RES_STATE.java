/*
 * Builds a state reply listing one status record per controller. Callers fill objList and set the
 * four summary counts, then call getBuffer. That writes the header, a nine-byte summary (four
 * shorts and a one-byte record count) and up to 200 sixteen-byte records in list order.
 */
package com.torvaren.vds.xnetudp.protocol;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@ToString
public class CENTER_VDS_RES_STATE extends CENTER_COMM_MESSAGE {
    /**
     * Four two-byte summary counts plus the one-byte record count.
     */
    public static int STATE_RES_HEAD_SIZE = 9;

    private short           total;
    private short           error;
    private short           normal;
    private short           module;

    private List<voVdsState> objList = null;

    public CENTER_VDS_RES_STATE(byte msgSeq) {
        super(4, 0x52, 0, msgSeq);

        // The field initializer has just set objList to null, so a new empty list is always
        // created here.
        if (objList == null) {
            objList = new ArrayList<voVdsState>();
        }
    }

    @Override
    public ByteBuffer getBuffer() {
        int total = objList.size();

        // 한 패킷에 최대 200개까지만 전송
        if (total > 200) {
            total = 200;
        }

        // E.g. 3 records give 9 + 3 * 16 = 57 body bytes; 250 records are capped to 200, giving
        // 3209.
        int pktSize = CENTER_VDS_RES_STATE.STATE_RES_HEAD_SIZE +  (total * voVdsState.STATE_SIZE);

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
        // The summary counts are written as stored; nothing here derives them from objList.
        byteBuffer.putShort(this.total);
        byteBuffer.putShort(this.error);
        byteBuffer.putShort(this.normal);
        byteBuffer.putShort(this.module);
        // The record count fits in one byte because of the 200 cap; 200 goes out as 0xC8.
        byteBuffer.put((byte) total);

        int cnt = 0;

        for (voVdsState vo : this.objList) {
            // The controller number must be decimal text in int range, otherwise parseInt throws
            // NumberFormatException and no buffer is returned.
            byteBuffer.putInt(Integer.parseInt(vo.getCTLR_NMBR()));
            byteBuffer.put(vo.getComm());
            byteBuffer.put(vo.getVideoInput());
            byteBuffer.put(vo.getHeater());
            byteBuffer.put(vo.getFan());
            byteBuffer.put(vo.getBackDoorOpen());
            byteBuffer.put(vo.getFrontDoorOpen());
            // Temperature is the only two-byte field, making each record 4 + 6 + 2 + 4 = 16 bytes,
            // matching STATE_SIZE.
            byteBuffer.putShort(vo.getTemperature());
            byteBuffer.put(vo.getFanMode());
            byteBuffer.put(vo.getFanRunTemp());
            byteBuffer.put(vo.getHetrMode());
            byteBuffer.put(vo.getHetrRunTemp());

            // Stops after the 200th record so the bytes written match the capped size allocated
            // above.
            if ((++cnt) >= 200) {
                break;
            }
        }

        return byteBuffer;
    }
}
