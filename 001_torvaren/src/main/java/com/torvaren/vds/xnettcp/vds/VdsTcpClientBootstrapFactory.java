/*
 * Creates Netty client bootstraps that share one NIO event loop group, made on the first request
 * with the given thread count. Each bootstrap reads automatically, sends without delay, uses
 * 8192-byte socket buffers, turns off TCP keepalive and times out connects after the configured
 * seconds.
 */
package com.torvaren.vds.xnettcp.vds;

import com.torvaren.app.utils.NettyUtils;
import com.torvaren.vds.xnettcp.vds.process.VdsDataProcess;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VdsTcpClientBootstrapFactory {
	private static final Logger log = LoggerFactory.getLogger(VdsTcpClientBootstrapFactory.class);	
	
	private final int workerThread;
	
	private final int connectTimeout;
	
	private final boolean isLogging;
	
	private final VdsDataProcess vdsDataProcess;
	
	private EventLoopGroup nioEventLoopGroup = null;
	
	public Bootstrap createBootstrap() {
		// The group is created once and then reused, so every bootstrap from this factory runs its
		// channels on the same threads.
		if (this.nioEventLoopGroup == null) {
			this.nioEventLoopGroup = NettyUtils.newEventLoopGroup(this.workerThread, "vdsEventGroup");
		}
		
		Bootstrap bootstrap = new Bootstrap();
		bootstrap.group(this.nioEventLoopGroup);
		bootstrap.channel(NioSocketChannel.class);
		bootstrap.option(ChannelOption.AUTO_READ, true);
		bootstrap.option(ChannelOption.TCP_NODELAY, true);
		bootstrap.option(ChannelOption.SO_RCVBUF, 8192);
		bootstrap.option(ChannelOption.SO_SNDBUF, 8192);
		bootstrap.option(ChannelOption.SO_KEEPALIVE, false);
		// The timeout is given in seconds, so 3 becomes 3000 ms.
		bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, this.connectTimeout * 1000 );
		
		return bootstrap;
	}
	
	/**
	 * Returns null until createBootstrap has been called once.
	 */
	public EventLoopGroup getEventLoopGroup() {
		return this.nioEventLoopGroup;
	}
	
	public void addChannelFuture(ChannelFuture channelFuture)
	{
		
	}

	public VdsTcpClientBootstrapFactory(final int workerThread, final int connectTimeout, final boolean isLogging, final VdsDataProcess vdsDataProcess)
	{
		this.workerThread = workerThread;
		this.connectTimeout = connectTimeout;
		this.isLogging = isLogging;
		this.vdsDataProcess = vdsDataProcess;
	}
}
