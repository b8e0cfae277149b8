/*
 * Logs connect, disconnect and exception events for center channels and offers a static helper
 * that flushes and disconnects a channel. The helper waits on the calling thread until the
 * disconnect finishes.
 */
package com.torvaren.vds.xnettcp.center.handler;

import com.torvaren.app.utils.NettyUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateHandler;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@ChannelHandler.Sharable
public class CenterTcpServerIdleStateHandler extends IdleStateHandler{

    public CenterTcpServerIdleStateHandler(int readerIdleTimeSeconds, int writerIdleTimeSeconds,
                               int allIdleTimeSeconds)  {
        super(readerIdleTimeSeconds, writerIdleTimeSeconds, allIdleTimeSeconds);
    }
    
    @Override
    public void channelActive( final ChannelHandlerContext ctx ) throws Exception  
    {  
        log.info("Connect: {}", NettyUtils.getRemoteAddress(ctx.channel()));
    }  
  
    @Override  
    public void channelInactive( final ChannelHandlerContext ctx ) throws Exception  
    {
        log.info("Disconnect: {}", NettyUtils.getRemoteAddress(ctx.channel()));
        // Calling super passes the event down the pipeline and lets IdleStateHandler cancel its
        // idle timers.
        super.channelInactive(ctx);
    } 
    
    @Override  
    public void exceptionCaught( final ChannelHandlerContext ctx, Throwable cause  ) throws Exception  
    {  

    	log.info("exceptionCaught: {}", NettyUtils.getRemoteAddress(ctx.channel()));
    	// Forwards the exception to the next handler after logging.
    	super.exceptionCaught(ctx, cause);
    }

    public static void disconnectChannel(Channel channel)
    {
    	String ipAddress = NettyUtils.getRemoteIpAddress(channel);

    	log.info("disconnectChannel: {}", NettyUtils.getRemoteAddress(channel));
		// An already inactive channel is only logged; nothing is flushed or disconnected.
		if( !channel.isActive() )
		{
			log.error("disconnectChannel: [{}], channel already closed.", ipAddress);
			return;
		}    	

		// Flushing first pushes out queued writes before the connection is dropped.
		channel.flush();
		ChannelFuture f =
				channel.disconnect().awaitUninterruptibly();
		// After awaitUninterruptibly the future is done, so in practice this logs only a failed
		// disconnect.
		if( !f.isDone() || !f.isSuccess() )
		{
			log.error("disconnectChannel: [{}], isDone: {}, isSuccess: {}", 
					ipAddress, f.isDone(), f.isSuccess()
					);
		}
    }

}
