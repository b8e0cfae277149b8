/*
 * Unit tests that need no server: CRC and DLE stuffing in request frames, BCD packing, and how
 * VdsDataProcess hands an image reply to the controller's image job. Netty EmbeddedChannel
 * instances stand in for links and capture what the job writes.
 */
package com.torvaren.vds.xnettcp.vds;

import static org.assertj.core.api.Assertions.assertThat;

import com.torvaren.app.utils.BcdConverter;
import com.torvaren.vds.FakeController;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.xnettcp.vds.process.VdsData;
import com.torvaren.vds.xnettcp.vds.process.VdsDataProcess;
import com.torvaren.vds.xnettcp.vds.protocol.VdsProtocol;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqData;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqImage;
import com.torvaren.vds.xnettcp.vds.protocol.VdsResFramePacket;

import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The rules the request frames and the reply dispatch rest on.
 */
class VdsProtocolTest {

    @Test
    void requestFramesCarryCrc16ArcOverGroupToBodyAndStuffBodyDle() {
        // 0xBB3D is the standard CRC-16/ARC check value for the ASCII digits 123456789.
        assertThat(VdsProtocol.getCRC16ARC("123456789".getBytes(StandardCharsets.US_ASCII), 0, 9)).isEqualTo((short) 0xBB3D);

        VdsReqData data = new VdsReqData((short) 1, (short) 2);
        data.makeCRC();
        // The CRC covers group 0 1, local number 0 2 and code 4, the bytes between DLE STX and DLE
        // ETX. The CRC follows ETX, high byte first.
        byte[] covered = { 0, 1, 0, 2, 4 };
        short crc = VdsProtocol.getCRC16ARC(covered, 0, covered.length);
        assertThat(data.getByteBuffer().array()).containsExactly(0x10, 0x02, 0, 1, 0, 2, 4, 0x10, 0x03, (crc >> 8) & 0xFF, crc & 0xFF);

        VdsReqImage image = new VdsReqImage((short) 1, (short) 1);
        // Frame number 16 is 0x0010, so its low byte 0x10 is sent twice as 0x10 0x10. The next
        // byte then lands at offset 10.
        image.setFrameNo(16);
        image.makeCRC();
        byte[] frame = image.getByteBuffer().array();
        assertThat(Arrays.copyOfRange(frame, 7, 11)).containsExactly(0, 0x10, 0x10, 1);
    }

    @Test
    void bcdPacksTwoDigitsAByte() {
        // Each pair of decimal digits becomes one byte, so "59" packs to 0x59.
        assertThat(BcdConverter.stringToBcd("20261231235907")).containsExactly(0x20, 0x26, 0x12, 0x31, 0x23, 0x59, 0x07);
    }

    @Test
    void imageReplyIsDispatchedToTheImageJobWhichAsksForTheNextFrame() {
        TbVdsCtlr ctlr = new TbVdsCtlr();
        ctlr.setVDS_CTLR_ID("VDS-T001");
        ctlr.setGROUP_NO(1);
        ctlr.setVDS_CTLR_LOCAL_NO(1);
        EmbeddedChannel link = new EmbeddedChannel();
        ctlr.channelOpen(link);
        // Registers an image request on a second channel, so the reply below has a job to go to.
        ctlr.setStopImageRequest(new EmbeddedChannel(), 1, 0);

        // The chunk head says 2 frames in total, this is frame 1, and 9 bytes including the 6-byte
        // head, leaving 3 image bytes. Since frame 2 is still missing, the job must write a
        // code-22 request whose frame number is 1.
        byte[] chunk = ByteBuffer.allocate(6 + 3).putShort((short) 2).putShort((short) 1).putShort((short) 9).put(new byte[] { 7, 8, 9 }).array();
        byte[] reply = FakeController.frame(1, 22, chunk);
        new VdsDataProcess().process(new VdsData(ctlr, "127.0.0.2", null, new VdsResFramePacket(ctlr, reply, reply.length)));

        assertThat(ctlr.getImageData().array()).containsExactly(7, 8, 9);
        ByteBuffer next = link.readOutbound();
        assertThat(next.array()[6]).isEqualTo((byte) 22);
        assertThat(Arrays.copyOfRange(next.array(), 7, 10)).containsExactly(0, 1, 1);

        // A code-30 reply must not reach the image job: nothing is written and the stored image
        // bytes stay 7, 8, 9.
        byte[] other = FakeController.frame(1, 30, new byte[0]);
        new VdsDataProcess().process(new VdsData(ctlr, "127.0.0.2", null, new VdsResFramePacket(ctlr, other, other.length)));
        assertThat((Object) link.readOutbound()).isNull();
        assertThat(ctlr.getImageData().array()).containsExactly(7, 8, 9);
    }
}
