/*
 * Splits the inbound TCP stream into request frames, each a fixed-size header parsed by
 * CenterReqFrameHead followed by a body whose size is the header's length. Each complete frame
 * becomes a CenterReqFramePacket passed down the pipeline. An incomplete tail stays in the buffer
 * for the next call. A wrong sender, a wrong receiver or a negative length disconnects the
 * channel.
 */
package com.torvaren.vds.xnettcp.center.codec;

import com.torvaren.app.utils.NettyUtils;
import com.torvaren.vds.xnettcp.center.handler.CenterTcpServerIdleStateHandler;
import com.torvaren.vds.xnettcp.center.protocol.CenterReqFrameHead;
import com.torvaren.vds.xnettcp.center.protocol.CenterReqFramePacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CenterTcpServerDecoder extends ByteToMessageDecoder {

    //region Operation
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf byteBuf, List<Object> out) throws Exception {
        String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
        Channel channel = ctx.channel();
        /*
         * If TCP comes in at 2K, Read at 1.5K, receives byteBuf at 512 bytes.
         * So, prepares for the next read()
         */
        try {
            //
            if (!channel.isOpen() || !channel.isActive()) {
                // A closed or inactive channel is handed to the idle state handler's disconnect,
                // and nothing is decoded.
                log.error("CenterTcpServerDecoder.decode: {}, isOpen: {}, isActive: {}", ipAddress, channel.isOpen(), channel.isActive());
                CenterTcpServerIdleStateHandler.disconnectChannel(channel);
                return;
            }
            //
            int readableBytes = byteBuf.readableBytes();
            log.info("CENTER_RECV_0: [{}]. ReadableBytes: {} Bytes, ReaderIndex: {}",
                    ipAddress, readableBytes, byteBuf.readerIndex());
            //
            if (readableBytes == 0) {
                log.error("CENTER_RECV_0: {}. byteBuf.readableBytes() == 0.", ipAddress);
                return;
            }
            //
            int packetCnt = 0;
            int lenHeader = CenterReqFrameHead.SIZE;
            int lenBody = 0;
            int bodyRemain = 0;

            // Loops while a full header is readable; fewer bytes are left for the next call.
            while (readableBytes >= lenHeader) {
                // Marks a current readerIndex for later restore. Saves reader Index.
                byteBuf.markReaderIndex();
                //
                byte[] ctosHeaderBytes = new byte[lenHeader];
                byteBuf.readBytes(ctosHeaderBytes);
                CenterReqFrameHead ctosHead = new CenterReqFrameHead(ctosHeaderBytes);
                //
                lenBody = ctosHead.getLength();
                bodyRemain = readableBytes - lenHeader;
                //
                if (ctosHead.getSender() != 36) {
                    log.error("CenterTcpServerDecoder.decode: {}, Sender Error: {}", ipAddress, ctosHead.getSender());
                    CenterTcpServerIdleStateHandler.disconnectChannel(channel);
                    return;
                }
                if (ctosHead.getReceiver() != 4) {
                    log.error("CenterTcpServerDecoder.decode: {}, Receiver Error: {}", ipAddress, ctosHead.getReceiver());
                    CenterTcpServerIdleStateHandler.disconnectChannel(channel);
                    return;
                }
                if (lenBody < 0) {
                    log.error("CenterTcpServerDecoder.decode: {}, Length Error: {}", ipAddress, lenBody);
                    CenterTcpServerIdleStateHandler.disconnectChannel(channel);
                    return;
                }

                // Partial body, e.g. 8 bytes after the header and a length of 12: 8 < 12, so the
                // method returns and the finally block rewinds to the mark, and the header is read
                // again once more bytes arrive.
                if (lenBody > bodyRemain) {
                    log.warn("CENTER_RECV_0: [{}]. ReadableBytes: {} Bytes, ReaderIndex: {}, The packet was not completed. Body/Remain: {}/{}.",
                            ipAddress, readableBytes, byteBuf.readerIndex(), lenBody, bodyRemain);
                    return;
                }
                //
                if (lenBody == 0) {
                    // A header-only frame is discarded and yields no packet; the method returns,
                    // so any bytes behind it wait for the next decode call.
                    byteBuf.readerIndex(byteBuf.readerIndex());
                    byteBuf.markReaderIndex();
                    byteBuf.discardReadBytes();
                    return;
                }
                // Body
                // Sets the readerIndex of this buffer.
                // Index : lenHeader
                byteBuf.readerIndex(lenHeader);
                byteBuf.markReaderIndex();
                byteBuf.discardReadBytes();
                //
                byte[] ctosBodyBytes = new byte[lenBody];
                byteBuf.readBytes(ctosBodyBytes);
                // After the body read the reader is at lenBody. Marking and discarding drops the
                // body, so the next frame begins at index 0, and the mark that the finally block
                // restores sits there too.
                byteBuf.readerIndex(lenBody);
                byteBuf.markReaderIndex();
                byteBuf.discardReadBytes();
                //
                CenterReqFramePacket ctosPacket = new CenterReqFramePacket(ctosHead, ctosBodyBytes);
                out.add(ctosPacket);
                readableBytes = byteBuf.readableBytes();
                packetCnt++;
                log.info("CENTER_RECV_{}: [{}]. ReadableBytes: {} Bytes, ReaderIndex: {}, ===> packet encoding ok.",
                        packetCnt, ipAddress, readableBytes, byteBuf.readerIndex());
            }

        } finally {
            // Rewinds to the last mark: the start of an unfinished or rejected frame, or index 0
            // once consumed frames have been discarded.
            byteBuf.resetReaderIndex();
        }
    }
    //endregion
}
