package com.torvaren.app.utils;

import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.ServerChannel;
import io.netty.channel.epoll.Epoll;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class NettyUtils {

    private NettyUtils() {
    }

    /**
     * Only reports whether epoll could be used; the group and server channel class here stay NIO.
     */
    public static boolean isEpollAvailable() {
        return Epoll.isAvailable();
    }

    /**
     * Always an NIO group: the VDS clients register NioSocketChannel on it, which an epoll group
     * refuses, so the same group serves the center server and the clients on every platform.
     */
    public static EventLoopGroup newEventLoopGroup(int threads, String name) {
        return new NioEventLoopGroup(threads, new DefaultThreadFactory(name));
    }

    /**
     * NIO, to match the group from newEventLoopGroup.
     */
    public static Class<? extends ServerChannel> getServerSocketChannel() {
        return NioServerSocketChannel.class;
    }

    /**
     * Dotted address of the peer, as VDS_CTLR_IP holds it; a peer that is no IP socket gives its
     * address text.
     */
    public static String getRemoteIpAddress(Channel channel) {
        SocketAddress address = channel.remoteAddress();
        if (address instanceof InetSocketAddress) {
            InetSocketAddress inet = (InetSocketAddress) address;
            // An unresolved address has no InetAddress, so its host string is used instead.
            return inet.getAddress() != null ? inet.getAddress().getHostAddress() : inet.getHostString();
        }
        // A channel with no remote address gives "null".
        return String.valueOf(address);
    }

    public static int getRemotePort(Channel channel) {
        SocketAddress address = channel.remoteAddress();
        // 0 when the peer is not an IP socket or there is no remote address.
        return (address instanceof InetSocketAddress) ? ((InetSocketAddress) address).getPort() : 0;
    }

    public static String getRemoteAddress(Channel channel) {
        return getRemoteIpAddress(channel) + ":" + getRemotePort(channel);
    }
}
