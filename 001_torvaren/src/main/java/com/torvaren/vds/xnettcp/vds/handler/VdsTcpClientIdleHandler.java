/*
 * Closes idle or failing controller connections and provides the shared disconnect routine used by
 * the codec classes. Netty's idle timers raise channelIdle events: reader-idle and all-idle close
 * the connection, while writer-idle is only logged. disconnectChannel flushes pending writes and
 * then waits for the disconnect to finish. Every entry point looks up the controller by remote IP
 * only to tag log lines. When the controller is found, it sets the "id" diagnostic key and clears
 * it again before returning.
 */
package com.torvaren.vds.xnettcp.vds.handler;

import com.torvaren.app.utils.NettyUtils;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.global.AppRepository;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Each controller channel needs its own instance: the idle timers are kept per instance. The
 * idle timeouts are fixed by the constructor.
 */
public class VdsTcpClientIdleHandler extends IdleStateHandler {
    private static final Logger log = LoggerFactory.getLogger(VdsTcpClientIdleHandler.class);

    /**
     * Timeouts go straight to IdleStateHandler, where a value of zero turns that kind of idle
     * check off.
     */
    public VdsTcpClientIdleHandler(long readerIdleTime, long writerIdleTime, long allIdleTime, TimeUnit unit) {
        super(readerIdleTime, writerIdleTime, allIdleTime, unit);
    }

    @Override
    protected void channelIdle(ChannelHandlerContext ctx, IdleStateEvent evt) {
        // "???" marks log lines from an IP that has no registered controller; the handler still
        // acts on the event without one.
        String ID = "???";
        String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
        TbVdsCtlr vdsCtlr = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
        if (vdsCtlr != null) {
            MDC.put("id", vdsCtlr.getLogKey());
            ID = vdsCtlr.getVDS_CTLR_ID();
        }

        // Only a read or total timeout ends the session; a write timeout is just a warning,
        // because silence from the controller is what counts as a dead link.
        if (evt.state() == IdleState.ALL_IDLE) {
            log.error("[{}]. IDLE: VdsTcpClientIdleHandler.------channelIdle: ALL_IDLE", ID);
            disconnectChannel(ctx.channel());
        } else if (evt.state() == IdleState.READER_IDLE) {
            log.warn("[{}]. IDLE: VdsTcpClientIdleHandler.------channelIdle: READER_IDLE", ID);
            disconnectChannel(ctx.channel());
        } else if (evt.state() == IdleState.WRITER_IDLE) {
            log.warn("[{}]. IDLE: VdsTcpClientIdleHandler.------channelIdle: WRITER_IDLE", ID);
        }

        // loggingKey 는 반드시 삭제해야 한다.
        if (vdsCtlr != null) {
            MDC.remove(vdsCtlr.getLogKey());
            MDC.clear();
        }
    }

    /**
     * The decoder and encoder call this static routine, so it has to work from a bare Channel
     * without any handler context.
     */
    public static void disconnectChannel(Channel channel) {
        String ID = "???";
        String ipAddress = NettyUtils.getRemoteIpAddress(channel);
        TbVdsCtlr vdsCtlr = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
        if (vdsCtlr != null) {
            MDC.put("id", vdsCtlr.getLogKey());
            ID = vdsCtlr.getVDS_CTLR_ID();
        }

        log.error("[{}]. DISC: VdsTcpClientIdleHandler.disconnectChannel", ID);
        // An inactive channel is only logged here; the flush and the disconnect below still run.
        if (!channel.isActive())
            log.error("[{}]. DISC: VdsTcpClientIdleHandler.disconnectChannel: channel already closed.", ID);

        channel.flush();
        // The calling thread waits until the disconnect completes, ignoring interrupts, and only
        // then checks the result.
        ChannelFuture future = channel.disconnect().awaitUninterruptibly();

        if (!future.isDone() || !future.isSuccess()) {
            log.error("[{}]. DISC: VdsTcpClientIdleHandler.disconnectChannel: isDone {}, isSuccess {}", ID, future.isDone(), future.isSuccess());
        }

        if (vdsCtlr != null) {
            MDC.remove(vdsCtlr.getLogKey());
            MDC.clear();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        String ID = "???";
        String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
        TbVdsCtlr vdsCtlr = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
        if (vdsCtlr != null) {
            MDC.put("id", vdsCtlr.getLogKey());
            ID = vdsCtlr.getVDS_CTLR_ID();
        }

        log.error("[{}]. EXCE: exceptionCaught: {}", ID, cause.getMessage());

        // loggingKey 는 반드시 삭제해야 한다.
        if (vdsCtlr != null) {
            MDC.remove(vdsCtlr.getLogKey());
            MDC.clear();
        }

        // The channel is closed after any exception; only the exception's message is logged, not
        // its stack trace.
        ctx.channel().close();
    }
}
