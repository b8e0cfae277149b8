/*
 * Plays the traffic center against the running server's center port while the fake controller
 * answers the relayed frames. Helpers wrap VDS request frames in a center header, read
 * fixed-length replies and list saved images. An image request is pulled from the controller frame
 * by frame and relayed with a header. Each reset gets a 10-byte reply with a result byte. A second
 * server on the same port must log a bind failure.
 */
package com.torvaren.vds.xnettcp.center;

import static org.assertj.core.api.Assertions.assertThat;

import com.torvaren.vds.FakeController;
import com.torvaren.vds.RunningServerTest;
import com.torvaren.vds.TestSupport;
import com.torvaren.vds.config.CenterCommConfig;
import com.torvaren.vds.global.AppRepository;
import com.torvaren.vds.xnettcp.center.codec.CenterTcpServerEncoder;
import com.torvaren.vds.xnettcp.center.handler.CenterTcpServerInboundHandler;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqFramePacket;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqImage;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqReset;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/**
 * The traffic center's image and reset requests relayed to a controller.
 */
class CenterTcpServerTest extends RunningServerTest {

    @BeforeAll
    static void connected() throws Exception {
        TestSupport.await("controller connected", () -> AppRepository.getInstance().getCtlrMap().get("1").getNetState() == 1);
    }

    /** Center header (sender 0x24, receiver 0x04, opcode, 4-byte length) around a VDS request frame. */
    static byte[] centerRequest(int opCode, VdsReqFramePacket vdsRequest, int length) {
        // makeCRC runs first so the copied array holds a finished frame. Arrays.copyOf then cuts
        // or zero-pads it to length, which lets a test send a deliberately short body. The result
        // is 10 + length bytes, so a reset with length 11 gives 21.
        vdsRequest.makeCRC();
        byte[] vds = Arrays.copyOf(vdsRequest.getByteBuffer().array(), length);
        return ByteBuffer.allocate(10 + vds.length).put(new byte[] { 0x24, 0x04, 1, 1, 0, (byte) opCode }).putInt(vds.length).put(vds).array();
    }

    static byte[] reset(int localNo) {
        return centerRequest(12, new VdsReqReset((short) 1, (short) localNo), 11);
    }

    /** Images Job_Image saved for controller 1 under the working directory. */
    static File[] savedImages() {
        // listFiles returns null when the images directory does not exist, so null is turned into
        // an empty array.
        File[] files = new File("images").listFiles((dir, name) -> name.startsWith("VDS-T001_"));
        return (files == null) ? new File[0] : files;
    }

    static byte[] reply(Socket center, int length) throws IOException {
        byte[] bytes = new byte[length];
        // readFully blocks until exactly length bytes arrive. It throws EOFException if the link
        // closes first.
        new DataInputStream(center.getInputStream()).readFully(bytes);
        return bytes;
    }

    @Test
    void imageRequestIsPulledFrameByFrameAndRelayedToTheCenter() throws Exception {
        // 2500 bytes in 1000-byte frames gives three frames of 1000, 1000 and 500 bytes. Seed 7
        // makes the image the same on every run. Deleting old files keeps the count check below
        // exact.
        byte[] image = new byte[2500];
        new Random(7).nextBytes(image);
        for (File file : savedImages()) {
            file.delete();
        }
        try (Socket center = new Socket("127.0.0.1", centerPort)) {
            center.getOutputStream().write(centerRequest(22, new VdsReqImage((short) 1, (short) 1), 14));
            for (int frame = 0; frame < 3; frame++) {
                byte[] body = FakeController.body(controller.await(22));
                // Each request body starts with the frame number asked for, as a big-endian short:
                // 0, 1, then 2.
                assertThat(((body[0] & 0xFF) << 8) | (body[1] & 0xFF)).isEqualTo(frame);
                int len = Math.min(1000, image.length - frame * 1000);
                // The chunk head gives 3 frames in total, the frame number counted from 1, and a
                // length that includes the 6-byte head. The last frame therefore says 500 + 6 =
                // 506.
                ByteBuffer chunk = ByteBuffer.allocate(6 + len).putShort((short) 3).putShort((short) (frame + 1)).putShort((short) (len + 6));
                chunk.put(image, frame * 1000, len);
                controller.reply(1, 22, chunk.array());
            }

            // The center gets a 10-byte header with code 22 at index 5, then a 172-byte block
            // whose int at offset 159 is the image size, then the raw image.
            byte[] header1 = reply(center, 10);
            assertThat(header1[5]).isEqualTo((byte) 22);
            byte[] header2 = reply(center, 172);
            assertThat(ByteBuffer.wrap(header2, 159, 4).getInt()).isEqualTo(image.length);
            assertThat(reply(center, image.length)).isEqualTo(image);
        }

        // The file is written after the relay, so the test waits for exactly one file of the full
        // length.
        TestSupport.await("saved image", () -> savedImages().length == 1 && savedImages()[0].length() == image.length);
        assertThat(Files.readAllBytes(savedImages()[0].toPath())).isEqualTo(image);
        savedImages()[0].delete();
    }

    @Test
    void resetIsRelayedAndAnsweredWithItsResult() throws Exception {
        try (Socket center = new Socket("127.0.0.1", centerPort)) {
            // The 2-second read timeout lets the short-request case below show that no reply came.
            center.setSoTimeout(2000);
            center.getOutputStream().write(reset(1));
            controller.await(12);
            // The result byte at index 4 is 0 for a relayed reset, 0xff for unknown local number
            // 9, and 0xfe for controller 2, which is known but unlinked.
            assertThat(reply(center, 10)).containsExactly(0x24, 0x04, 1, 1, 0, 12, 0, 0, 0, 0);

            center.getOutputStream().write(reset(9));
            assertThat(reply(center, 10)[4]).isEqualTo((byte) 0xff);            // unknown controller

            center.getOutputStream().write(reset(2));
            assertThat(reply(center, 10)[4]).isEqualTo((byte) 0xfe);            // known, not connected

            center.getOutputStream().write(centerRequest(22, new VdsReqImage((short) 1, (short) 1), 9));  // image body too short
            try {
                center.getInputStream().read();
                throw new AssertionError("a too-short image request was answered");
            } catch (SocketTimeoutException e) {
                // no reply, and the link stays open for the next request
            }
            // A reset after the timeout still gets result 0, which shows the center link survived
            // the short request.
            center.getOutputStream().write(reset(1));
            assertThat(reply(center, 10)[4]).isEqualTo((byte) 0);
        }
    }

    @Test
    void aCenterPortAlreadyInUseIsReportedAsABindFailure() {
        // A ListAppender on the service's logback logger collects its events so the failure can be
        // checked without reading the log file.
        ListAppender<ILoggingEvent> logged = new ListAppender<>();
        logged.start();
        ((Logger) LoggerFactory.getLogger(CenterTcpServerService.class)).addAppender(logged);
        CenterTcpServerService second = new CenterTcpServerService(context.getBean(CenterCommConfig.class),
                context.getBean(CenterTcpServerInboundHandler.class), context.getBean(CenterTcpServerEncoder.class));

        second.run();       // the running server holds centerPort

        assertThat(logged.list).anyMatch(e -> e.getLevel() == Level.ERROR && e.getThrowableProxy() != null
                && e.getThrowableProxy().getClassName().equals(BindException.class.getName()));
    }
}
