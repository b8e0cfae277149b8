/*
 * Keeps a TCP connection to one VDS controller open with Netty and reconnects after every close.
 * call() builds the bootstrap and channel pipeline once, drops any earlier channel and starts an
 * asynchronous connect. On success, the listener hands the channel to the controller and sends a
 * temperature request. When the channel closes, the close listener clears the controller's channel
 * and, if one was set, reports the loss to the center service and the UI. It then schedules call()
 * again on the channel's event loop after the retry delay, so the first call comes from the
 * starting executor and later ones from Netty.
 */
package com.torvaren.vds.xnettcp.vds;

import com.torvaren.app.AppUtils;
import com.torvaren.vds.config.ControllerCommConfig;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.ui.MainUI;
import com.torvaren.vds.xnettcp.vds.codec.VdsTcpClientDecoder;
import com.torvaren.vds.xnettcp.vds.codec.VdsTcpClientEncoder;
import com.torvaren.vds.xnettcp.vds.handler.VdsTcpClientIdleHandler;
import com.torvaren.vds.xnettcp.vds.handler.VdsTcpClientInboundHandler;
import com.torvaren.vds.xnettcp.vds.process.VdsDataProcess;
import com.torvaren.vds.xnetudp.service.CenterCommResponseService;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VdsTcpClient implements Callable<Object> {
	private static final Logger log = LoggerFactory.getLogger(VdsTcpClient.class);
	
	private final TbVdsCtlr controller;
	
	private final ControllerCommConfig commConfig;
	
	private final VdsDataProcess vdsDataProcess;
	
	private final VdsTcpClientBootstrapFactory bootstrapFactory;
	
	/**
	 * Built on the first call and reused by every reconnect, so the pipeline setup below runs only
	 * once per client.
	 */
	private Bootstrap bootstrap = null;
	
	private ChannelFuture channelFuture = null;
	
	private String ipAddress;
	
	private int port;
	
	/**
	 * TcpClient 구동
	 */
	@Override
	public Object call() {
		// The address is read again on every call, so a changed IP or port on the controller takes
		// effect at the next retry.
		ipAddress = this.controller.getVDS_CTLR_IP();
		port = this.controller.getVDS_CTLR_PORT();
		
		if(this.bootstrap == null)
		{
			this.bootstrap = this.bootstrapFactory.createBootstrap();
			// The connect timeout is configured in seconds, so 5 becomes 5000 ms; a connect that
			// does not finish in time fails the connect future below.
			this.bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, this.commConfig.getConnectTimeout() * 1000 );

			// Inbound bytes pass the idle handler, the decoder and then the inbound handler in
			// that order. Outbound writes start at the tail and reach the encoder first, then the
			// idle handler.
			this.bootstrap.handler(new ChannelInitializer<SocketChannel>() {
				public void initChannel(SocketChannel ch) {
					if ( !commConfig.isCommLogging() ) {
						ch.pipeline().addLast(new LoggingHandler(LogLevel.ERROR));
					}

					ch.pipeline().addLast("vdsClientIdleHandler",
							new VdsTcpClientIdleHandler(commConfig.getReaderIdleTime(), commConfig.getWriterIdleTime(),
									commConfig.getAllIdleTime(), TimeUnit.SECONDS));
					ch.pipeline().addLast("vdsClientDecoder",  new VdsTcpClientDecoder());
					ch.pipeline().addLast("vdsClientInboundHandler", new VdsTcpClientInboundHandler(vdsDataProcess));
					ch.pipeline().addLast("vdsClientEncoder", new VdsTcpClientEncoder());
				}
			});
		}
		
		log.info("[{}]. VDS Controller try connect: {}, {}", this.controller.getVDS_CTLR_ID(), ipAddress, port);
		
		if(channelFuture != null && channelFuture.channel() != null) {
			channelFuture.channel().close();			
			channelFuture = null;
		}
		
		// connect returns at once; success or failure is reported only through the listeners added
		// below, which run on the event loop.
		this.channelFuture = this.bootstrap.connect(new InetSocketAddress(ipAddress, port));	
		
		channelFuture.addListener(new ChannelFutureListener() {
			public void operationComplete(ChannelFuture future) {				
				if(future.isSuccess()) {
					channelOpen(future.channel());
				} else {
					log.error("[{}]. VDS Controller connect Failed: {}", controller.getVDS_CTLR_ID(), future.cause().getMessage());					
				}
			}
		});
		
		// The close listener is attached before the connect finishes. Netty also closes the
		// channel when a connect fails, so failed attempts reach channelClosed and get retried as
		// well.
		this.channelFuture.channel().closeFuture().addListener(new ChannelFutureListener() {
			public void operationComplete(ChannelFuture future) {
				channelClosed(future.channel());
			}
		});
		
		// The result is unused. Returning right after starting the connect lets the executor's
		// invokeAll finish without waiting for the connection.
		return null;
	}

	/*
	 * VDS 접속 후, 바로 온도 요청 전송
	 */
	protected void channelOpen(Channel channel) {
		log.info("[{}]. VDS Controller connected: channel {}", this.controller.getVDS_CTLR_ID(), channel);
		
		TbVdsCtlr obj = this.controller;
		
		obj.channelOpen(channel);
		
		ByteBuffer sendBuff = obj.getReqTemperature().getByteBuffer();
		obj.sendData(sendBuff, 0, "vds_Temperature");
		
		MainUI mainUI = MainUI.getInstance();
		
		if (mainUI != null) {
			mainUI.updateCtlrStts(obj);
		}
	}

	protected synchronized void channelClosed(Channel channel) {
		TbVdsCtlr obj = this.controller;
		// Checked before channelClosed clears the channel. A close that comes when the channel is
		// already cleared, such as a repeated failed connect, only reschedules and does not report
		// the loss again.
		boolean wasConnected = obj.getChannel() != null;
		
		// Clears the controller's channel and sets its status to not connected before the status
		// is reported, since the report queues that same status object for the database.
		obj.channelClosed();
		
		if (wasConnected) {
			log.error("[{}]. VDS Controller closed: channel {}", this.controller.getVDS_CTLR_ID(), channel);
			
			CenterCommResponseService centerCommResponseService = AppUtils.getBean(CenterCommResponseService.class);
			centerCommResponseService.notifyStatus(obj, false);
			
			MainUI mainUI = MainUI.getInstance();

			if (mainUI != null) {
				mainUI.updateCtlrStts(obj);
			}
		}
		
		channel.close();
		// Schedules this same client, so call() runs again after retrySeconds and reuses the
		// bootstrap built on the first run.
		channel.eventLoop().schedule(this, this.commConfig.getRetrySeconds(), TimeUnit.SECONDS);
	}
	
	
	// gettor
	public TbVdsCtlr getController() {
		return controller;
	}

	public ControllerCommConfig getCommConfig() {
		return commConfig;
	}

	public VdsDataProcess getVdsDataProcess() {
		return vdsDataProcess;
	}

	public VdsTcpClientBootstrapFactory getBootstrapFactory() {
		return bootstrapFactory;
	}

	public Bootstrap getBootstrap() {
		return bootstrap;
	}

	public ChannelFuture getChannelFuture() {
		return channelFuture;
	}
	
	public String getIpAddress() {
		return ipAddress;
	}
	
	public int getPort() {
		return port;
	}
	
	// settor
	public void setBootstrap(final Bootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	public void setChannelFuture(final ChannelFuture channelFuture) {
		this.channelFuture = channelFuture;
	}

	public void setIpAddress(final String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setPort(final int port) {
		this.port = port;
	}

	// constructor
	public VdsTcpClient(final TbVdsCtlr controller, final ControllerCommConfig commConfig, final VdsDataProcess vdsDataProcess, final VdsTcpClientBootstrapFactory bootstrapFactory) {
		this.controller = controller;
		this.commConfig = commConfig;
		this.vdsDataProcess = vdsDataProcess;
		this.bootstrapFactory = bootstrapFactory;
	}

}
