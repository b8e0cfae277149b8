/*
 * Builds one frame of a stop-image reply that carries a chunk of image data. The constructor fixes
 * the header values and sets the length to the 14-byte result header plus size. setData must
 * supply the chunk before getBuffer is called. getBuffer then writes the header, controller
 * number, camera, error, total and current counts, chunk size and the data.
 */
package com.torvaren.vds.xnetudp.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CENTER_VDS_RES_STOPIMAGE extends CENTER_COMM_MESSAGE {
    /**
     * Controller number 4, camera 1, error 1, total 2, current 2 and size 4 bytes, summing to 14.
     */
    public static int  STOP_IMAGE_RES_HEAD_SIZE = 0x0E;

    private int       VDS_CTLR_NMBR;
    private byte      cameraNo;
    private byte      error;
    private short     total;
    private short     current;
    private int       size;
    private byte[]    data;

    public CENTER_VDS_RES_STOPIMAGE(int vdsCtlrNmbr,
                                           int cameraNo,
                                           int error,
                                           int total,
                                           int current,
                                           int size) {

        // E.g. a 1000-byte chunk gives 14 + 1000 = 1014, which getBuffer writes as a two-byte
        // length.
        int pktLen = CENTER_VDS_RES_STOPIMAGE.STOP_IMAGE_RES_HEAD_SIZE + size;

        this.setSendId((byte) 0x04);
        this.setRecvId((byte) 0x21);
        this.setTotalFrame((byte) 0x01);
        this.setCurrentFrame((byte) 0x01);
        this.setMsgSeq((byte) 0x00);
        this.setOpCode((byte) 0x51);
        this.setLength(pktLen);

        this.VDS_CTLR_NMBR   = vdsCtlrNmbr;
        // Arguments are narrowed: camera and error keep their low byte, total and current their
        // low 16 bits.
        this.cameraNo        = (byte) cameraNo;
        this.error           = (byte) error;
        this.total           = (short) total;
        this.current         = (short) current;
        this.size            = size;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public ByteBuffer getBuffer() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(CENTER_HEADER_SIZE + this.getLength());
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(this.getSendId());
        byteBuffer.put(this.getRecvId());
        byteBuffer.put(this.getTotalFrame());
        byteBuffer.put(this.getCurrentFrame());
        byteBuffer.put(this.getMsgSeq());
        byteBuffer.put(this.getOpCode());
        byteBuffer.putShort((short) this.getLength());
        byteBuffer.putInt(this.VDS_CTLR_NMBR);
        byteBuffer.put(cameraNo);
        byteBuffer.put(error);
        byteBuffer.putShort(total);
        byteBuffer.putShort(current);
        byteBuffer.putInt(size);

        // data must hold exactly size bytes: more throws BufferOverflowException, fewer leaves
        // trailing zero bytes, and null throws NullPointerException.
        byteBuffer.put(data);

        return byteBuffer;
    }
}
