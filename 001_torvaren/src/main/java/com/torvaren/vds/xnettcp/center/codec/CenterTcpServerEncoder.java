/*
 * Writes outbound java.nio.ByteBuffer messages to the socket; any other message type, or a closed
 * or inactive channel, is logged and the channel disconnected instead.
 */
package com.torvaren.vds.xnettcp.center.codec;

import com.torvaren.app.utils.NettyUtils;
import com.torvaren.vds.xnettcp.center.handler.CenterTcpServerIdleStateHandler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.ByteBuffer;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Sharable and a single Spring bean, so one instance serves every pipeline; it holds no
 * per-channel state.
 */
@Slf4j
@Component
@ChannelHandler.Sharable
public class CenterTcpServerEncoder extends MessageToByteEncoder<Object> {

    //region Operation
    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
        Channel channel = ctx.channel();

        byte[] sendBytes;
        //
        if (!channel.isOpen() || !channel.isActive()) {
            log.error("CenterTcpServerEncoder.encode: {}, isOpen: {}, isActive: {}.", ipAddress, channel.isOpen(), channel.isActive());
            CenterTcpServerIdleStateHandler.disconnectChannel(channel);
            return;
        }

        // Body which is casted to Object from networkInbound.
        if (!(msg instanceof ByteBuffer)) {
            log.error("CenterTcpServerEncoder.encode: {}, msg is not ByteBuffer.", ipAddress);
            CenterTcpServerIdleStateHandler.disconnectChannel(channel);
            return;
        }

        ByteBuffer buffer = (ByteBuffer) msg;
        // array() returns the whole backing array, ignoring position and limit, and throws for
        // direct or read-only buffers, so only heap buffers whose array is exactly the payload are
        // sent as intended.
        sendBytes = buffer.array();


        out.writeBytes(sendBytes);
    }
    //endregion
}
