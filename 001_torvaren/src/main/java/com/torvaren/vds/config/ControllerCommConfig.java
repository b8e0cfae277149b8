/*
 * Holds the application.controller-comm settings, which Spring binds through the setters, and logs
 * them once binding is done. Unlike the other config classes here, init fills in no defaults. The
 * field initializers apply only when a property is absent, and an explicit zero or negative value
 * is kept exactly as given.
 */
package com.torvaren.vds.config;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "application.controller-comm")
public class ControllerCommConfig
{
	private final static Logger log = LoggerFactory.getLogger(ControllerCommConfig.class);

	private boolean	commLogging    = false;

	private int 	retrySeconds   = 10;
	private int 	connectTimeout = 5;
	/**
	 * The three idle times start at zero, and nothing in this class replaces that zero.
	 */
	private int 	readerIdleTime = 0;
	private int 	writerIdleTime = 0;
	private int 	allIdleTime    = 0;

	@PostConstruct
	private void init()
	{
		// Runs after property binding, so the log shows the bound values rather than the
		// initializers.
		log.info("{}", this);
	}

	public boolean isCommLogging()  { return commLogging; }
	public int 	getRetrySeconds()   { return retrySeconds; }
	public int 	getConnectTimeout() { return connectTimeout; }
	public int 	getReaderIdleTime() { return readerIdleTime; }
	public int 	getWriterIdleTime() { return writerIdleTime; }
	public int 	getAllIdleTime()    { return allIdleTime; }

	public void setCommLogging(final boolean commLogging)    { this.commLogging = commLogging; }
	public void setRetrySeconds(final int retrySeconds)      { this.retrySeconds = retrySeconds; }
	public void setConnectTimeout(final int connectTimeout)  { this.connectTimeout = connectTimeout; }
	public void setReaderIdleTime(final int readerIdleTime)  { this.readerIdleTime = readerIdleTime; }
	public void setWriterIdleTime(final int writerIdleTime)  { this.writerIdleTime = writerIdleTime; }
	public void setAllIdleTime(final int allIdleTime)        { this.allIdleTime = allIdleTime; }

	@Override
	public String toString() {
		return "ControllerCommConfig(commLogging=" + this.isCommLogging() + ", retrySeconds=" + this.getRetrySeconds() + ", connectTimeout=" + this.getConnectTimeout() + ", readerIdleTime=" + this.getReaderIdleTime() + ", writerIdleTime=" + this.getWriterIdleTime() + ", allIdleTime=" + this.getAllIdleTime() + ")";
	}
}
