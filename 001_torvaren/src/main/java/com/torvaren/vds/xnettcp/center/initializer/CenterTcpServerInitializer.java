/*
 * Builds the pipeline for each new center connection. Inbound bytes pass through logging, idle
 * handling and the decoder, which produces CenterReqFramePacket objects for the inbound handler.
 * The handler writes replies through the channel, so they start at the pipeline tail and reach the
 * encoder.
 */
package com.torvaren.vds.xnettcp.center.initializer;

import com.torvaren.vds.xnettcp.center.codec.CenterTcpServerDecoder;
import com.torvaren.vds.xnettcp.center.codec.CenterTcpServerEncoder;
import com.torvaren.vds.xnettcp.center.handler.CenterTcpServerIdleStateHandler;
import com.torvaren.vds.xnettcp.center.handler.CenterTcpServerInboundHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

public class CenterTcpServerInitializer extends ChannelInitializer<Channel> {

    private final CenterTcpServerInboundHandler centerTcpServerInboundHandler;
    private final CenterTcpServerEncoder centerTcpServerEncoder;

    @Override
    protected void initChannel(Channel channel) throws Exception {
    	CenterTcpServerIdleStateHandler idleStateHandler =
                new CenterTcpServerIdleStateHandler(0, 0, 0);
        ChannelPipeline pipeline = channel.pipeline();
        pipeline.addLast(new LoggingHandler(LogLevel.WARN));
        pipeline.addLast("centerServerIdleStateHandler", idleStateHandler);
        // The decoder is created per channel, while the inbound handler and encoder are single
        // injected instances shared by every channel.
        pipeline.addLast("centerServerDecoder", new CenterTcpServerDecoder());
        
        pipeline.addLast("centerServerInboundHandler", centerTcpServerInboundHandler);
        // Placing the encoder after the inbound handler still works because the handler writes via
        // ctx.channel(), which runs outbound from the tail.
        pipeline.addLast("centerServerEncoder", centerTcpServerEncoder);
    }

    public CenterTcpServerInitializer(final CenterTcpServerInboundHandler centerTcpServerInboundHandler,
                                      final CenterTcpServerEncoder centerTcpServerEncoder) {
        this.centerTcpServerInboundHandler = centerTcpServerInboundHandler;
        this.centerTcpServerEncoder = centerTcpServerEncoder;
    }
}
