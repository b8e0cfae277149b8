/*
 * Immutable carrier for one received frame. It bundles the controller, the peer's IP, the channel
 * context a reply can go through, and the decoded packet, so the consumer thread has everything
 * without returning to the network handler. Every field is set once in the constructor.
 */
package com.torvaren.vds.xnettcp.vds.process;

import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.xnettcp.vds.protocol.VdsResFramePacket;

import io.netty.channel.ChannelHandlerContext;

/**
 * One frame received from a controller, queued for VdsDataProcess.
 */
public class VdsData {
    private final TbVdsCtlr vdsCtlr;
    private final String ipAddress;
    private final ChannelHandlerContext ctx;
    private final VdsResFramePacket packet;

    public VdsData(final TbVdsCtlr vdsCtlr, final String ipAddress, final ChannelHandlerContext ctx, final VdsResFramePacket packet) {
        this.vdsCtlr = vdsCtlr;
        this.ipAddress = ipAddress;
        this.ctx = ctx;
        this.packet = packet;
    }

    public TbVdsCtlr getVdsCtlr() {
        return vdsCtlr;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public ChannelHandlerContext getCtx() {
        return ctx;
    }

    public VdsResFramePacket getPacket() {
        return packet;
    }
}
