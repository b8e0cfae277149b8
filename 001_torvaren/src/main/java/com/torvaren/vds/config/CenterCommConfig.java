/*
 * Holds the settings bound from the application.center-comm properties and fills in defaults for
 * the ones left at zero or empty. Spring sets the fields through the setters and then calls init,
 * so any code reading the getters afterwards sees the filled-in values. The thread counts fall
 * back to twice the processor count of the running JVM. The three idle times and the connect
 * timeout get no substitute and stay zero unless they are configured.
 */
package com.torvaren.vds.config;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "application.center-comm")
public class CenterCommConfig
{
	private final static Logger log = LoggerFactory.getLogger(CenterCommConfig.class);

	private boolean	enable				= true;
	private int		listenPort			= 9901;
	protected String	bindingAddr				= "0.0.0.0";

	/**
	 * In this group and the buffer sizes below, zero means "not configured", and init replaces it
	 * with a default.
	 */
	protected int		backlog  				    = 0;
	protected int		acceptThreads  			= 0;
	protected int		workerThreads 			= 0;

	protected int 		rcvBuf 					= 0;
	protected int		sndBuf 					= 0;

	/**
	 * Unlike the fields above, these keep zero when unset, because init has no fallback for them.
	 */
	protected int		readerIdleTimeSeconds 	= 0;
	protected int		writerIdleTimeSeconds 	= 0;
	protected int		allIdleTimeSeconds 		= 0;

	protected int		connectTimeoutSeconds 	= 0;

	@PostConstruct
	private void init()
	{
		// Example: a JVM that reports 4 processors gives 8, and that value is used for both
		// acceptThreads and workerThreads.
		int DEFAULT_EVENT_THREADS 	= Runtime.getRuntime().availableProcessors()*2;

		// An empty address from the properties becomes the wildcard again. Because equals is
		// called on the field, a bindingAddr set to null would throw a NullPointerException here.
		if ( bindingAddr.equals("") ) bindingAddr = "0.0.0.0";
		if ( backlog == 0 ) backlog = 1024;					/* connection waiting queue size */
		if ( acceptThreads == 0 ) acceptThreads = DEFAULT_EVENT_THREADS;
		if ( workerThreads == 0 ) workerThreads = DEFAULT_EVENT_THREADS;
		// 16*1024-1 gives 16383 bytes, and the same value is used for the send buffer.
		if ( rcvBuf == 0 ) rcvBuf = 16*1024-1;
		if ( sndBuf == 0 ) sndBuf = 16*1024-1;
		
		// Logging happens after the defaults are applied, so the log line shows the values that
		// will actually be used.
		log.info("{}", this);
	}

	public boolean	isEnable() 					{ return enable; }
	public int		getListenPort() 			{ return listenPort; }
	public String	getBindingAddr() 			{ return bindingAddr; }

	public int 		getBacklog() 				{ return backlog; }
	public int		getAcceptThreads() 			{ return acceptThreads; }
	public int		getWorkerThreads() 			{ return workerThreads; }

	public int 		getRcvBuf() 				{ return rcvBuf; }
	public int		getSndBuf() 				{ return sndBuf; }

	public int		getReaderIdleTimeSeconds() 	{ return readerIdleTimeSeconds; }
	public int		getWriterIdleTimeSeconds() 	{ return writerIdleTimeSeconds; }
	public int		getAllIdleTimeSeconds() 	{ return allIdleTimeSeconds; }

	public int		getConnectTimeoutSeconds() 	{ return connectTimeoutSeconds; }

	public void setEnable(final boolean enable)                              { this.enable = enable; }
	public void setListenPort(final int listenPort)                          { this.listenPort = listenPort; }
	public void setBindingAddr(final String bindingAddr)                     { this.bindingAddr = bindingAddr; }
	public void setBacklog(final int backlog)                                { this.backlog = backlog; }
	public void setAcceptThreads(final int acceptThreads)                    { this.acceptThreads = acceptThreads; }
	public void setWorkerThreads(final int workerThreads)                    { this.workerThreads = workerThreads; }
	public void setRcvBuf(final int rcvBuf)                                  { this.rcvBuf = rcvBuf; }
	public void setSndBuf(final int sndBuf)                                  { this.sndBuf = sndBuf; }
	public void setReaderIdleTimeSeconds(final int readerIdleTimeSeconds)    { this.readerIdleTimeSeconds = readerIdleTimeSeconds; }
	public void setWriterIdleTimeSeconds(final int writerIdleTimeSeconds)    { this.writerIdleTimeSeconds = writerIdleTimeSeconds; }
	public void setAllIdleTimeSeconds(final int allIdleTimeSeconds)          { this.allIdleTimeSeconds = allIdleTimeSeconds; }
	public void setConnectTimeoutSeconds(final int connectTimeoutSeconds)    { this.connectTimeoutSeconds = connectTimeoutSeconds; }

	@Override
	public String toString() {
		return "CenterCommConfig(enable=" + this.isEnable() + ", listenPort=" + this.getListenPort() + ", bindingAddr=" + this.getBindingAddr() + ", backlog=" + this.getBacklog() + ", acceptThreads=" + this.getAcceptThreads() + ", workerThreads=" + this.getWorkerThreads() + ", rcvBuf=" + this.getRcvBuf() + ", sndBuf=" + this.getSndBuf() + ", readerIdleTimeSeconds=" + this.getReaderIdleTimeSeconds() + ", writerIdleTimeSeconds=" + this.getWriterIdleTimeSeconds() + ", allIdleTimeSeconds=" + this.getAllIdleTimeSeconds() + ", connectTimeoutSeconds=" + this.getConnectTimeoutSeconds() + ")";
	}
}
