package com.torvaren.vds;

import com.torvaren.vds.xnettcp.vds.protocol.VdsProtocol;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * Plays one VDS controller on a loopback address: reads request frames and sends reply frames.
 */
public class FakeController implements Closeable {
    private static final int DLE = 0x10, STX = 0x02, ETX = 0x03;

    private final ServerSocket server;
    private Socket socket;

    public FakeController(String ip, int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName(ip));
        server.setSoTimeout(15000);
    }

    public void accept() throws IOException {
        socket = server.accept();
        socket.setSoTimeout(15000);
    }

    /** Reads requests until one has the opcode; returns group(2), controller(2), opcode and the unstuffed body. */
    public byte[] await(int opCode) throws IOException {
        InputStream in = socket.getInputStream();
        while (true) {
            // Short-circuit order: a byte that is not DLE skips on, and a DLE is checked against
            // the byte that follows for STX.
            while (read(in) != DLE || read(in) != STX) {
                // skip to the next frame start
            }
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            // The five header bytes are taken as they come, without DLE unstuffing.
            for (int ii = 0; ii < 5; ii++) {
                frame.write(read(in));
            }
            for (int b = read(in); ; b = read(in)) {
                // DLE ETX ends the body. For DLE DLE, b becomes the second DLE and one DLE is
                // kept. After any other byte, the DLE is dropped and that byte kept.
                if (b == DLE && (b = read(in)) == ETX) {
                    break;
                }
                frame.write(b);
            }
            // The two CRC bytes are skipped without checking.
            read(in);
            read(in);
            byte[] bytes = frame.toByteArray();
            // Index 4 is the opcode after group(2) and controller(2).
            if (bytes[4] == opCode) {
                return bytes;
            }
        }
    }

    public static byte[] body(byte[] request) {
        return Arrays.copyOfRange(request, 5, request.length);
    }

    /** DLE STX, (group, controller, opcode, status 0, status 0, body) DLE stuffed, DLE ETX, CRC high byte first. */
    public static byte[] frame(int controllerNo, int opCode, byte[] body) {
        // Layout: group 0-1, controller 2-3, opcode 4, two zero status bytes 5-6, then the body at
        // 7.
        byte[] content = new byte[7 + body.length];
        // Group is always 1. Only the controller's low byte is set, so controller 3 gives 0x00
        // 0x03.
        content[1] = 1;
        content[3] = (byte) controllerNo;
        content[4] = (byte) opCode;
        System.arraycopy(body, 0, content, 7, body.length);
        // The CRC covers the content before stuffing.
        short crc = VdsProtocol.getCRC16ARC(content, 0, content.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(DLE);
        out.write(STX);
        for (byte b : content) {
            out.write(b);
            // DLE stuffing: each 0x10 in the content is sent twice. The CRC bytes after ETX are
            // not stuffed.
            if (b == DLE) {
                out.write(DLE);
            }
        }
        out.write(DLE);
        out.write(ETX);
        // A CRC of 0xBB3D is sent as 0xBB, 0x3D.
        out.write((crc >> 8) & 0xFF);
        out.write(crc & 0xFF);
        return out.toByteArray();
    }

    public void reply(int controllerNo, int opCode, byte[] body) throws IOException {
        socket.getOutputStream().write(frame(controllerNo, opCode, body));
        socket.getOutputStream().flush();
    }

    /** True when the server closes the link within the read timeout; requests sent before that are skipped. */
    public boolean linkClosed() {
        try {
            // Drains whatever the server still sends. End of stream means the server closed.
            while (socket.getInputStream().read() >= 0) {
                // skip
            }
            return true;
        } catch (java.net.SocketTimeoutException e) {
            return false;
        } catch (IOException e) {
            // Errors such as a reset also mean the link is gone.
            return true;
        }
    }

    /**
     * Only the accepted link closes. The server socket stays open, so accept can take a reconnect.
     */
    public void dropLink() throws IOException {
        socket.close();
    }

    private static int read(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException("link closed");
        }
        return b;
    }

    @Override
    public void close() throws IOException {
        // socket is null when accept never ran.
        if (socket != null) {
            socket.close();
        }
        server.close();
    }
}
