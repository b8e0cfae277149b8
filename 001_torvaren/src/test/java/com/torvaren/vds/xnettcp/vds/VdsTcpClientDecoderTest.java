/*
 * Checks how the reply decoder turns a byte stream into frame packets. Bytes are written into a
 * Netty embedded channel, and decoded packets are read back in order from its inbound queue. The
 * controller lookup by peer address has to be in place before any channel is built. One test
 * splits frames across writes, and the other feeds a bad frame, which should close the channel.
 */
package com.torvaren.vds.xnettcp.vds;

import static org.assertj.core.api.Assertions.assertThat;

import com.torvaren.vds.FakeController;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.global.AppRepository;
import com.torvaren.vds.xnettcp.vds.codec.VdsTcpClientDecoder;
import com.torvaren.vds.xnettcp.vds.protocol.VdsResFramePacket;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The reply decoder's framing rules. An embedded channel's peer address reads "embedded", so the
 * controller is registered under that address.
 */
class VdsTcpClientDecoderTest {

    /**
     * Runs once for the class and puts a controller into the shared repository map under the key
     * "embedded"; the entry stays there for the rest of the JVM run.
     */
    @BeforeAll
    static void register() {
        TbVdsCtlr ctlr = new TbVdsCtlr();
        ctlr.setVDS_CTLR_ID("VDS-T001");
        AppRepository.getInstance().getCtlrIpMap().put("embedded", ctlr);
    }

    /**
     * Returns null when no complete packet is queued, which the assertions use to mean "not yet
     * framed".
     */
    static VdsResFramePacket next(EmbeddedChannel channel) {
        return channel.readInbound();
    }

    @Test
    void stuffedDleIsOneByteAndFramesAreCutAtDleEtxPlusCrc() {
        EmbeddedChannel channel = new EmbeddedChannel(new VdsTcpClientDecoder());
        byte[] first = FakeController.frame(1, 4, new byte[] { 1, 0x10, 2 });
        byte[] second = FakeController.frame(1, 30, new byte[0]);

        // Sends only the first 8 bytes of the first frame; the decoder must hold them and emit
        // nothing yet.
        channel.writeInbound(Unpooled.wrappedBuffer(Arrays.copyOfRange(first, 0, 8)));
        assertThat(next(channel)).isNull();
        // The rest of the first frame and the whole second frame arrive in one buffer, so a single
        // read must yield two packets.
        byte[] rest = new byte[first.length - 8 + second.length];
        System.arraycopy(first, 8, rest, 0, first.length - 8);
        System.arraycopy(second, 0, rest, first.length - 8, second.length);
        channel.writeInbound(Unpooled.wrappedBuffer(rest));

        VdsResFramePacket data = next(channel);
        assertThat(data.getOpCode()).isEqualTo((byte) 4);
        // The body must come back as exactly the three bytes given to FakeController.frame, the
        // 0x10 included, however the frame carried it on the wire.
        assertThat(data.getBody()).containsExactly(1, 0x10, 2);
        // The CRC is the frame's last two bytes read high byte first; for example, trailing bytes
        // 0x12 0x34 give 0x1234.
        assertThat(data.getTail().getCrc()).isEqualTo((short) (((first[first.length - 2] & 0xFF) << 8) | (first[first.length - 1] & 0xFF)));
        VdsResFramePacket temperature = next(channel);
        assertThat(temperature.getOpCode()).isEqualTo((byte) 30);
        // An empty body decodes to null, not to a zero-length array.
        assertThat(temperature.getBody()).isNull();
        // Good frames must leave the link open.
        assertThat(channel.isActive()).isTrue();
    }

    @Test
    void aFrameThatDoesNotStartWithDleStxClosesTheLink() {
        EmbeddedChannel channel = new EmbeddedChannel(new VdsTcpClientDecoder());
        try {
            // The byte order at the start of this frame is one the decoder rejects, so the write
            // is expected to throw.
            channel.writeInbound(Unpooled.wrappedBuffer(new byte[] { 0x02, 0x10, 0, 1, 0, 1, 4, 0, 0, 0x10, 0x03, 0, 0 }));
        } catch (DecoderException e) {
            // an embedded channel frees the decoder's buffer the moment it closes, unlike a socket channel
        }
        assertThat(next(channel)).isNull();
        // After rejecting the frame the decoder closes the channel and emits no packet.
        assertThat(channel.isActive()).isFalse();
    }
}
