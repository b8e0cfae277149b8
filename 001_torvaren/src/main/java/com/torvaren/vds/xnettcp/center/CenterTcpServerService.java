package com.torvaren.vds.xnettcp.center;

import com.torvaren.app.utils.NettyUtils;
import com.torvaren.app.utils.OS;
import com.torvaren.vds.config.CenterCommConfig;
import com.torvaren.vds.xnettcp.center.codec.CenterTcpServerEncoder;
import com.torvaren.vds.xnettcp.center.handler.CenterTcpServerInboundHandler;
import com.torvaren.vds.xnettcp.center.initializer.CenterTcpServerInitializer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.epoll.Epoll;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
public class CenterTcpServerService {
    //region Fields
    private final CenterCommConfig config;
    private final CenterTcpServerInboundHandler centerTcpServerInboundHandler;
    private final CenterTcpServerEncoder centerTcpServerEncoder;
    //
    private EventLoopGroup acceptGroups = null;
    private EventLoopGroup workerGroups = null;
    private ServerBootstrap serverBootstrap = null;
    private ChannelFuture channelFuture = null;
    //endregion

    public void run() {
        // Only reports why epoll cannot load on non-Windows hosts; the transport choice below does
        // not depend on this check.
        if (!OS.isWindows() && !Epoll.isAvailable()) {
            Epoll.unavailabilityCause().printStackTrace();
        }
        //
        if (NettyUtils.isEpollAvailable()) {
            log.info("서버가 리눅스 EPOLL 모드에서 실행됩니다.");
        } else {
            log.info("서버가 윈도우 NIO 모드에서 실행됩니다.");
        }

        this.serverBootstrap = createBootstrap();
        log.info("************************************************************************************");
        log.info("**                   Center Communication Server Information                      **");
        log.info("**     bindAddress: {}", config.getBindingAddr());
        log.info("**      listenPort: {}", config.getListenPort());
        log.info("**         backlog: {}", config.getBacklog());
        log.info("**   acceptThreads: {}", config.getAcceptThreads());
        log.info("**   workerThreads: {}", config.getWorkerThreads());
        log.info("************************************************************************************");

        try {
            // The wildcard address binds by port alone; any other value binds to that specific
            // interface.
            if (config.getBindingAddr().equals("0.0.0.0")) {
                this.channelFuture = serverBootstrap.bind(config.getListenPort());
            } else {
                this.channelFuture = serverBootstrap.bind(config.getBindingAddr(), config.getListenPort());
            }
            this.channelFuture.sync();
        } catch (Exception e) {
            // sync() waits for the bind, so a port in use or a bad address ends here too; the
            // groups are shut down and the failed future is kept for stop().
            log.error("start, bind failed: {}:{}", config.getBindingAddr(), config.getListenPort(), e);
            this.acceptGroups.shutdownGracefully();
            this.workerGroups.shutdownGracefully();
        }
    }

    /**
     * Groups are shut down before waiting on closeFuture; a NullPointerException follows if run()
     * never created the groups or channelFuture.
     */
    public void stop() {
        try {
            this.acceptGroups.shutdownGracefully().sync();
            this.workerGroups.shutdownGracefully().sync();
            this.channelFuture.channel().closeFuture().sync();
        } catch (InterruptedException e) {
            log.error("stop, InterruptedException");
        }
    }

    public ServerBootstrap createBootstrap() {
        // Create server bootstrap.
        ServerBootstrap serverBootstrap = new ServerBootstrap();

        // Create and assign the Acceptor & Worker EventLoopGroups.
        EventLoopGroup acceptGroups = NettyUtils.newEventLoopGroup(config.getAcceptThreads(), "Accept");
        // These groups are created on every call, so calling this again replaces the fields and
        // leaves the earlier groups running.
        EventLoopGroup workerGroups = NettyUtils.newEventLoopGroup(config.getWorkerThreads(), "Worker");
        // Keep the groups so that stop() and the bind error path can shut them down.
        this.acceptGroups = acceptGroups;
        this.workerGroups = workerGroups;
        serverBootstrap.channel(NettyUtils.getServerSocketChannel());
        serverBootstrap.group(acceptGroups, workerGroups);
        // Read from the channel automatically.
        serverBootstrap.option(ChannelOption.AUTO_READ, true);
        // Specify the size of the backlog queue.
        serverBootstrap.option(ChannelOption.SO_BACKLOG, config.getBacklog());
        // Applied to the listening socket, so accepted sockets inherit this receive buffer size.
        serverBootstrap.option(ChannelOption.SO_RCVBUF, config.getRcvBuf());
        // 소켓 포트 재사용 설정. Binds the socket to the same port even when the channel was closed,
        // and the TIME_WAIT was not terminated.
        serverBootstrap.option(ChannelOption.SO_REUSEADDR, true);
        // Connection timeout.
        serverBootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, config.getConnectTimeoutSeconds() * 1000);
        // Disables TIME_WAIT.
        serverBootstrap.childOption(ChannelOption.SO_LINGER, 0);
        // Keepalive is off, so dead peers are detected only by the idle handler or failed writes.
        serverBootstrap.childOption(ChannelOption.SO_KEEPALIVE, false);
        serverBootstrap.childOption(ChannelOption.SO_REUSEADDR, true);
        // Disables Nagle's algorithm for TCP connections.
        serverBootstrap.childOption(ChannelOption.TCP_NODELAY, true);

        // The inbound handler and encoder are single shared instances passed to every connection's
        // pipeline, so they must be Sharable.
        serverBootstrap.childHandler(new CenterTcpServerInitializer(centerTcpServerInboundHandler, centerTcpServerEncoder));
        //
        return serverBootstrap;
    }

    //region Constructors
    public CenterTcpServerService(
            final CenterCommConfig config,
            final CenterTcpServerInboundHandler centerTcpServerInboundHandler,
            final CenterTcpServerEncoder centerTcpServerEncoder
    ) {
        this.config                         = config;
        this.centerTcpServerInboundHandler  = centerTcpServerInboundHandler;
        this.centerTcpServerEncoder         = centerTcpServerEncoder;
    }
    //endregion
}
