/*
 * Turns outgoing messages into bytes for a controller's TCP channel, and closes the channel when
 * it cannot send. Each call first looks up the controller in the application's IP-to-controller
 * map by the channel's remote IP. If no controller is registered for that IP, or the channel is no
 * longer open and active, the connection is closed and nothing is written. Only ByteBuffer
 * messages are written, as raw bytes, with a log line naming the frame's opcode; any other message
 * type also closes the connection.
 */
package com.torvaren.vds.xnettcp.vds.codec;

import com.torvaren.app.utils.NettyUtils;
import com.torvaren.app.utils.SysUtils;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.global.AppRepository;
import com.torvaren.vds.xnettcp.vds.handler.VdsTcpClientIdleHandler;
import com.torvaren.vds.xnettcp.vds.protocol.VdsProtocol;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqFrameHead;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * One instance can sit in every controller pipeline because it keeps no per-channel fields, only
 * the static logger.
 */
@ChannelHandler.Sharable
public class VdsTcpClientEncoder extends MessageToByteEncoder<Object> {
    private static final Logger log = LoggerFactory.getLogger(VdsTcpClientEncoder.class);

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf outByteBuf) {
        String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
        Channel channel = ctx.channel();
        TbVdsCtlr vdsCtlr = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
        if (vdsCtlr == null) {
            log.error("VdsTcpClientEncoder.encode: Unknown Controller IP: {}. will be close.", ipAddress);
            VdsTcpClientIdleHandler.disconnectChannel(channel);
            return;
        }
        if (!channel.isOpen() || !channel.isActive()) {
            log.error("[{}]. SEND: VdsTcpClientEncoder.encode: isOpen: {}, isActive: {}. [{}]", vdsCtlr.getVDS_CTLR_ID(), channel.isOpen(), channel.isActive(), vdsCtlr.getLogKey());
            VdsTcpClientIdleHandler.disconnectChannel(channel);
            return;
        }

        if (msg instanceof ByteBuffer) {
            MDC.put("id", vdsCtlr.getLogKey());

            ByteBuffer bf = (ByteBuffer) msg;
            byte[] sendByte = bf.array();
            outByteBuf.writeBytes(sendByte);
            // The opcode name comes from the byte at the request header's fixed opcode position,
            // so every sent array must be at least that long.
            log.info("[{}]. SEND: {}, {} Bytes.", vdsCtlr.getVDS_CTLR_ID(), VdsProtocol.getOpCodeName(sendByte[VdsReqFrameHead.OPCODE_POS]), sendByte.length);
            if (vdsCtlr.isDump()) {
                log.info("[{}]. SEND: {}, {} Bytes. {}", vdsCtlr.getVDS_CTLR_ID(), VdsProtocol.getOpCodeName(sendByte[VdsReqFrameHead.OPCODE_POS]), sendByte.length, SysUtils.byteArrayToHex(sendByte));
            }

            // The clear call empties this thread's whole diagnostic context, including the "id"
            // entry set above, so later logs on this thread carry no controller key.
            MDC.remove(vdsCtlr.getLogKey()); // 이 데이터의 인코딩을 처리한 뒤 logback 에서 이 pool 의 loggingKey 제거.
            MDC.clear();

        } else {
            // A message of the wrong type is not written at all; the connection is closed instead.
            log.error("[{}]. SEND: VdsTcpClientEncoder.encode: msg is not ByteBuffer. [{}]", vdsCtlr.getVDS_CTLR_ID(), vdsCtlr.getLogKey());
            VdsTcpClientIdleHandler.disconnectChannel(channel);
        }
    }
}
