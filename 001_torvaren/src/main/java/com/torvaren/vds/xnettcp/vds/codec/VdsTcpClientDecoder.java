package com.torvaren.vds.xnettcp.vds.codec;

import com.torvaren.app.utils.NettyUtils;
import com.torvaren.app.utils.SysUtils;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.global.AppRepository;
import com.torvaren.vds.xnettcp.vds.handler.VdsTcpClientIdleHandler;
import com.torvaren.vds.xnettcp.vds.protocol.VdsResFramePacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Splits the controller's byte stream into frames that start with DLE STX and end with DLE ETX
 * plus two trailing bytes, emitting one frame per decode call.
 */
public class VdsTcpClientDecoder extends ByteToMessageDecoder {
    private static final Logger log = LoggerFactory.getLogger(VdsTcpClientDecoder.class);

    private static final byte DLE = 0x10;
    private static final byte STX = 0x02;
    private static final byte ETX = 0x03;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf byteBuf, List<Object> list) {
        String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
        Channel channel = ctx.channel();
        TbVdsCtlr vdsCtlr = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
        if (vdsCtlr == null) {
            log.error("VdsTcpClientDecoder.decode: Unknown Controller IP: {}. will be close.", ipAddress);
            VdsTcpClientIdleHandler.disconnectChannel(channel);
            return;
        }
        if (!channel.isOpen() || !channel.isActive()) {
            log.error("[{}]. RECV: VdsTcpClientDecoder.decode: isOpen: {}, isActive: {}. [{}]", vdsCtlr.getVDS_CTLR_ID(), channel.isOpen(), channel.isActive(), vdsCtlr.getLogKey());
            VdsTcpClientIdleHandler.disconnectChannel(channel);
            return;
        }
        // Every early return below still reaches the finally block, so the reader index is reset
        // and the MDC is cleared on every path.
        MDC.put("id", vdsCtlr.getLogKey());
        try {
            // 수신 가능한 데이터(1 개 이상 데이터 수신 시 리인코더가 동작) readableBytes + readerIndex = byte.length
            int readableBytes = byteBuf.readableBytes();
            // byteReadIndex 는 byteBuf.readByte() 명령 시 증가된다.
            log.info("[{}]. RECV: ReadableBytes: {} Bytes, ReaderIndex: {}", vdsCtlr.getVDS_CTLR_ID(), readableBytes, byteBuf.readerIndex());
            if (vdsCtlr.isDump()) {
                byte[] bb = new byte[byteBuf.readableBytes()];
                byteBuf.getBytes(byteBuf.readerIndex(), bb);    // 버퍼 읽기 위치 변경 안됨.
                log.info("[{}]. RECV: {} Bytes. {}", vdsCtlr.getVDS_CTLR_ID(), bb.length, SysUtils.byteArrayToHex(bb));
            }

            // Marks the start so the finally block can rewind when no complete frame is found;
            // Netty then calls decode again once more bytes arrive.
            byteBuf.markReaderIndex();          // byteReadIndex 위치 저장
            byte[] vdsRawBytes = new byte[readableBytes];
            byte[] vdsFrame = new byte[readableBytes];
            // Works on a copy, so all indexes below are relative to the reader index at entry.
            byteBuf.readBytes(vdsRawBytes);         // byte 배열에 copy 해야 한다.

            int vdsFramePos = 0;
            boolean DLEReceived = false;
            boolean ETXReceived = false;
            for (int i = 0; i < readableBytes; ++i) {
                // The header is checked only once the loop reaches index 2, so a buffer of fewer
                // than two bytes is neither checked nor rejected yet.
                if (i == 2 && (vdsRawBytes[0] != DLE || vdsRawBytes[1] != STX)) { //DLE STX check
                    log.error("[{}]. RECV: DLE/STX Data Error. {}/{}", vdsCtlr.getVDS_CTLR_ID(), vdsRawBytes[0], vdsRawBytes[1]);
                    VdsTcpClientIdleHandler.disconnectChannel(channel);
                    return;
                }
                byte cur = vdsRawBytes[i];

                // A DLE is always stored in the frame; only the byte that follows it decides
                // stuffing, end of frame or error.
                if (DLEReceived) {
                    DLEReceived = false;
                    // DLE DLE carries one literal DLE, so the second one is dropped.
                    if (cur == DLE) {       // DEl 스터핑 데이터는 1개 DLE 데이터만 전송.
                        continue;
                    } else if (cur == STX) {
                        vdsFrame[vdsFramePos++] = cur;
                    } else if (cur == ETX) {
                        vdsFrame[vdsFramePos++] = cur;
                        // Two more bytes must follow ETX. For example, with 10 readable bytes and
                        // ETX at i = 8, i + 2 = 10 is not less than 10, so decode waits for more
                        // data.
                        if (i + 2 >= readableBytes) {
                            // 처리되지 않은 DLE ETX BCC 데이터가 남아있을 때 TCP buffer 로 부터 추가적인 데이터 수신할 때까지 대기.
                            log.warn("[{}]. RECV: ReadableBytes: {} Bytes, ReadIndex: {}, DLE Data Remain.", vdsCtlr.getVDS_CTLR_ID(), readableBytes, i);
                            return;
                        }
                        vdsFrame[vdsFramePos++] = vdsRawBytes[i + 1];
                        vdsFrame[vdsFramePos++] = vdsRawBytes[i + 2];
                        //BCC 데이터 처리
                        byteBuf.readerIndex(i + 3);             // readIndex 가 마지막 BCC 데이터 밖에 있어 전체 데이터 length 를 읽어버릴 수 있어 다음에 시작 위치를 읽어준다.
                        // The finally block resets to this mark, so the mark must move forward
                        // too, or the frame would be read again.
                        byteBuf.markReaderIndex();              // markIndex 는 reader index 의 이동에 따라 동작하지 않습니다. 따라서 readerIndex 는 이 loop 의 끝에
                        byteBuf.discardReadBytes();             // 이전 처리 데이터 범위를 초과하지 않도록 삭제해 줍니다.
                        // vdsFramePos is the valid length; vdsFrame may be longer than the frame
                        // because it was sized to the whole buffer.
                        VdsResFramePacket vdsResFramePacket = new VdsResFramePacket(vdsCtlr, vdsFrame, vdsFramePos);
                        list.add(vdsResFramePacket);
                        return;
                    } else {
                        log.error("[{}]. RECV: ReadableBytes: {} Bytes, ReadIndex: {}, DLE Next Data Recv Error.", vdsCtlr.getVDS_CTLR_ID(), readableBytes, i);
                        VdsTcpClientIdleHandler.disconnectChannel(channel);
                        return;
                    }
                } else {
                    vdsFrame[vdsFramePos++] = cur;
                    if (cur == DLE) {
                        DLEReceived = true;
                    }
                }
            }
        } finally {
            // Rewinds to the last mark: either the start, when no frame was complete, or just
            // after the frame that was emitted.
            byteBuf.resetReaderIndex();
            MDC.remove(vdsCtlr.getLogKey()); // 이 데이터의 디코딩을 처리한 뒤 logback 에서 이 pool 의 loggingKey 제거.
            MDC.clear();
        }
    }
}
