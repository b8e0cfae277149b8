/*
 * Base for the TCP servers: holds the Netty event loop groups, bootstrap and bind future, and
 * derives thread counts from the core count of the injected SystemInfo.
 */
package com.torvaren.vds.xnettcp;

import com.torvaren.vds.config.SystemInfo;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Getter
@Setter
@ToString
public abstract class TcpServerAbstract  {
    private static final Logger log = LoggerFactory.getLogger(TcpServerAbstract.class);
    //
    @Autowired SystemInfo systemInfo;
    protected EventLoopGroup workerGroups       = null;
    protected EventLoopGroup acceptGroups       = null;
    protected ServerBootstrap serverBootstrap   = null;
    protected ChannelFuture channelFuture       = null;
    //
    protected int getWorkerThreads() {
        return systemInfo.getCpuCores() * 2;
    }
    protected int getAcceptThreads() {
        // A quarter of the worker count, with 1 as the floor: 1 core gives 2 workers and 2/4 = 0,
        // so 1 accept thread; 4 cores give 8/4 = 2.
        int corePoolSize = getWorkerThreads() / 4;
        if (corePoolSize == 0) {
            corePoolSize = 1;
        }
        return corePoolSize;
    }
}
