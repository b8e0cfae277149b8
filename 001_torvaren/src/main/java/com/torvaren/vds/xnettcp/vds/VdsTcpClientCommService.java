/*
 * Starts and stops the TCP clients for all active VDS controllers as a Spring service. After
 * construction, init builds one bootstrap factory with a single event loop thread that every
 * client shares. run creates a client for each controller marked not deleted and valid, and runs
 * each client's first connect on a one-thread pool; later reconnects are driven by the clients
 * themselves. shutdown closes the open channels, then the event loop group and the pool.
 */
package com.torvaren.vds.xnettcp.vds;

import com.torvaren.vds.config.ControllerCommConfig;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.global.AppRepository;
import com.torvaren.vds.xnettcp.vds.process.VdsDataProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class VdsTcpClientCommService {
	private static final Logger log = LoggerFactory.getLogger(VdsTcpClientCommService.class);
	
	private final ControllerCommConfig commConfig;
	
	private final VdsDataProcess vdsDataProcess;
	
	private VdsTcpClientBootstrapFactory bootstrapFactory;
	
	private ExecutorService executorService = Executors.newFixedThreadPool(1);
	
	private List<VdsTcpClient> clientTasks = Collections.synchronizedList(new ArrayList<VdsTcpClient>());
	
	@PostConstruct
	void init() {
		// One worker thread serves all controller connections. The connect timeout and logging
		// flag come from the same config the clients use.
		this.bootstrapFactory = new VdsTcpClientBootstrapFactory(1, this.commConfig.getConnectTimeout(), this.commConfig.isCommLogging(),  this.vdsDataProcess);
	}
	
	public void run() {
		log.info("VdsTcpClientCommService.run: Start.");
		
		for(Map.Entry<String, TbVdsCtlr> e : AppRepository.getInstance().getCtlrMap().entrySet()) {
			TbVdsCtlr obj = e.getValue();
			// StringUtils.equals is null-safe, so a controller with a missing flag is skipped
			// rather than causing an error.
			if( StringUtils.equals("N", obj.getDEL_YN()) &&  StringUtils.equals("Y", obj.getVALD_YN())) {
				VdsTcpClient vdsClient = new VdsTcpClient(obj, this.commConfig, this.vdsDataProcess,  this.bootstrapFactory);
				this.clientTasks.add(vdsClient);
			}
		}
		
		try {
			// invokeAll runs the calls one after another on the single pool thread and returns
			// once all have returned, which is right after each connect has been started. With no
			// active controllers it returns an empty list.
			List<Future<Object>> futures = executorService.invokeAll(this.clientTasks);
			log.info("VdsTcpClientCommService.run: futures, {} EA.", futures.size());
		} catch (InterruptedException e) {
			log.error("run: Exception: InterruptedException");
		}
		
		log.info("VdsTcpClientCommService.run: ..End.");
	}
	
	/**
	 * Closing channels fires close listeners that try to schedule retries, so the group is shut
	 * down afterwards to stop those reconnects. The pool that started the clients is shut down too.
	 */
	public void shutdown() {
		for(Map.Entry<String, TbVdsCtlr> e : AppRepository.getInstance().getCtlrMap().entrySet()) {
			TbVdsCtlr obj = e.getValue();
			
			if (obj.getChannel() != null) {
				obj.getChannel().close();
			}
		}
		
		// the event loop group exists only once a client has created a bootstrap
		if (this.bootstrapFactory.getEventLoopGroup() != null) {
			this.bootstrapFactory.getEventLoopGroup().shutdownGracefully();
		}
		this.executorService.shutdown();
	}
	
	//gettor
	public ControllerCommConfig getCommConfig() {
		return commConfig;
	}

	public VdsDataProcess getVdsDataProcess() {
		return vdsDataProcess;
	}

	public VdsTcpClientBootstrapFactory getBootstrapFactory() {
		return bootstrapFactory;
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	public List<VdsTcpClient> getClientTasks() {
		return clientTasks;
	}

	// constructor
	public VdsTcpClientCommService(final ControllerCommConfig commConfig, final VdsDataProcess vdsDataProcess) {
		this.commConfig = commConfig;
		this.vdsDataProcess = vdsDataProcess;
	}
	
}
