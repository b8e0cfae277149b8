/*
 * Sends one UDP datagram per call on the centerCommExecutor pool. Each call creates its own Netty
 * event loop group, binds a datagram channel to a free local port, and writes the buffer through a
 * CenterCommClientEncoder that holds the target ip and port. The group is shut down in the finally
 * block whether the send succeeds, fails or throws.
 */
package com.torvaren.vds.xnetudp.thread;

import com.torvaren.vds.xnetudp.codec.CenterCommClientEncoder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 센터 UDP 데이터 송신 클래스
 * 
 */
@Service
public class CenterCommClientSender {
	private static final Logger log = LoggerFactory.getLogger(CenterCommClientSender.class);

	public CenterCommClientSender() {
		// Do nothing
	}

	@Async("centerCommExecutor")
	public void run(String ip, int port, ByteBuffer sendBuffer) {
		// A null buffer returns here, before any Netty group exists, so there is nothing to shut
		// down.
		if(sendBuffer == null) {
			log.error("CenterCommClientSender.run: Notify Data NULL");
			return;
		}

		// Configure the client.
		EventLoopGroup nioEventLoopGroup = new NioEventLoopGroup();

		try {
			Bootstrap bootstrap = new Bootstrap();
			bootstrap.channel(NioDatagramChannel.class); 
			bootstrap.group(nioEventLoopGroup);
			bootstrap.option(ChannelOption.SO_BROADCAST, false);
			bootstrap.handler(new ChannelInitializer<Channel>() {
				@Override
				protected void initChannel(Channel channel) throws Exception {
					// The channel is only bound and never connected, so the encoder is the one
					// place that is given the destination ip and port.
					channel.pipeline().addLast(new ChannelHandler[]{new CenterCommClientEncoder(ip, port)});
				}
			});

			// Channel bind on any local port.
			// If socket operation is failed then catch it.
			Channel channel = bootstrap.bind(0).sync().channel();
			// Send Data
			ChannelFuture f = channel.writeAndFlush(sendBuffer).sync();
			// sync() has already waited for the write, so isDone is true here; a failed write
			// normally throws from sync() and is logged by the catch below instead.
			if(f.isDone() && f.isSuccess()) {
				// Nothing
			}
			else {
				log.error("CenterCommClientSender.run: Send Failed. isDone: {}, isSuccess: {}", f.isDone(), f.isSuccess());
			}
		}
		catch(Exception e) {
			log.error("CenterCommClientSender.run: Exception: {}", e.toString());
			e.printStackTrace();
		}
		finally {
			// This runs on every path after the group is created, so the threads of this per-call
			// group are released even when bind or write throws.
			nioEventLoopGroup.shutdownGracefully();

			// The byte count logged is the length of the buffer's backing array, not the bytes
			// that remain to be read.
			log.info("CenterCommClientSender.run: {} Bytes, ip: {}, port: {}", sendBuffer.array().length, ip, port);
		}
	}

}
