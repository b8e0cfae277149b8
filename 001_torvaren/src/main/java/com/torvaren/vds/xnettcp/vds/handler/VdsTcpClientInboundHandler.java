/*
 * Passes each decoded response frame from a controller connection to one shared data processor.
 * Each frame is wrapped with its remote IP and channel context. Messages that are not response
 * frames are logged and go no further.
 */
package com.torvaren.vds.xnettcp.vds.handler;

import com.torvaren.app.utils.NettyUtils;
import com.torvaren.vds.xnettcp.vds.process.VdsData;
import com.torvaren.vds.xnettcp.vds.process.VdsDataProcess;
import com.torvaren.vds.xnettcp.vds.protocol.VdsResFramePacket;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * It can be shared across pipelines because its only state is the processor handed to the
 * constructor.
 */
@ChannelHandler.Sharable
public class VdsTcpClientInboundHandler extends ChannelInboundHandlerAdapter {
    private static final Logger log = LoggerFactory.getLogger(VdsTcpClientInboundHandler.class);
    private final VdsDataProcess vdsDataProcess;

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());

        if (msg instanceof VdsResFramePacket) {
            VdsResFramePacket resFramePacket = (VdsResFramePacket) msg;
            // The frame's controller object, the remote IP, the channel context and the frame
            // itself travel together as one VdsData.
            vdsDataProcess.add(new VdsData(resFramePacket.getVdsObj(), ipAddress, ctx, resFramePacket));
        } else {
            log.error("[{}] | Received Data is not VdsResFramePacket Object", NettyUtils.getRemoteIpAddress(ctx.channel()));
        }
    }

    public VdsTcpClientInboundHandler(final VdsDataProcess vdsDataProcess) {
        this.vdsDataProcess = vdsDataProcess;
    }
}
