/*
 * Sizes and defines five named thread pools for asynchronous work. Spring binds one size per pool
 * from application.thread-pool, and init then replaces any size at or below zero with a default
 * based on the processor count. Each bean method passes its size to getDefaultExecutor, sets its
 * own thread-name prefix and initializes the pool. Because the bean methods run on this
 * initialized configuration instance, they see the filled-in sizes.
 */
package com.torvaren.vds.config;

import java.util.concurrent.Executor;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.AsyncConfigurerSupport;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@EnableAsync
@Configuration
@ConfigurationProperties(prefix = "application.thread-pool")
public class ThreadPoolInitializer extends AsyncConfigurerSupport
{
	private final static Logger log = LoggerFactory.getLogger(ThreadPoolInitializer.class);

	private int	comm		= 0;
	private int	stat		= 0;
	private int	work		= 0;
	private int	dbms		= 0;
	private int	ping		= 0;

	@PostConstruct
	private void init()
	{
		int MAX_CORE = Runtime.getRuntime().availableProcessors();
		// Machines with fewer than 8 processors get 16 threads instead. For example, 4 processors
		// gives 16, while 12 processors gives 12.
		if ( MAX_CORE < 8 ) MAX_CORE = 16;

		// Zero or negative counts as "not configured" for every pool.
		if ( comm <= 0 ) comm = MAX_CORE;
		if ( stat <= 0 ) stat = MAX_CORE;
		if ( work <= 0 ) work = MAX_CORE;
		if ( dbms <= 0 ) dbms = MAX_CORE;
		if ( ping <= 0 ) ping = MAX_CORE;

		log.info("{}", this);
	}

	/**
	 * Builds an executor that is not yet initialized, with a core size of poolSize and a maximum
	 * of twice that. For example, comm=16 gives 16 core threads and up to 32. The pool only grows
	 * past its core size once the 1000-slot queue is full, and tasks beyond that are rejected.
	 * Callers must call initialize themselves.
	 */
	public ThreadPoolTaskExecutor getDefaultExecutor(int poolSize)
	{
		ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();

		threadPoolTaskExecutor.setCorePoolSize(poolSize);
		threadPoolTaskExecutor.setMaxPoolSize(poolSize*2);
		threadPoolTaskExecutor.setQueueCapacity(1000);

		return threadPoolTaskExecutor;
	}

	@Bean(name = "centerCommExecutor")
	public Executor getCenterCommExecutor()
	{
		ThreadPoolTaskExecutor threadPoolTaskExecutor = getDefaultExecutor(comm);

		threadPoolTaskExecutor.setThreadNamePrefix("comm-pool-");
		// initialize creates the underlying thread pool. Until it runs, the executor has no pool
		// to hand tasks to.
		threadPoolTaskExecutor.initialize();

		return threadPoolTaskExecutor;
	}

	@Bean(name = "dbmsDataExecutor")
	public Executor getDbmsDataExecutor()
	{
		// Built the same way as the comm pool, with dbms as the core size.
		ThreadPoolTaskExecutor threadPoolTaskExecutor = getDefaultExecutor(dbms);

		threadPoolTaskExecutor.setThreadNamePrefix("dbms-pool-");
		threadPoolTaskExecutor.initialize();

		return threadPoolTaskExecutor;
	}

	@Bean(name = "workDataExecutor")
	public Executor getWorkDataExecutor()
	{
		ThreadPoolTaskExecutor threadPoolTaskExecutor = getDefaultExecutor(work);

		threadPoolTaskExecutor.setThreadNamePrefix("work-pool-");
		threadPoolTaskExecutor.initialize();

		return threadPoolTaskExecutor;
	}

	@Bean(name = "statisticsExecutor")
	public Executor getStatisticsExecutor()
	{
		ThreadPoolTaskExecutor threadPoolTaskExecutor = getDefaultExecutor(stat);

		threadPoolTaskExecutor.setThreadNamePrefix("stat-pool-");
		threadPoolTaskExecutor.initialize();

		return threadPoolTaskExecutor;
	}

	@Bean(name = "icmpPingExecutor")
	public Executor getIcmpPingExecutor()
	{
		// The last of the five pools, sized from ping, with a core size equal to ping and a
		// maximum of twice that.
		ThreadPoolTaskExecutor threadPoolTaskExecutor = getDefaultExecutor(ping);

		threadPoolTaskExecutor.setThreadNamePrefix("icmp-pool-");
		threadPoolTaskExecutor.initialize();

		return threadPoolTaskExecutor;
	}

	public int getComm() { return comm; }
	public int getStat() { return stat; }
	public int getWork() { return work; }
	public int getDbms() { return dbms; }
	public int getPing() { return ping; }

	public void setComm(final int comm)    { this.comm = comm; }
	public void setStat(final int stat)    { this.stat = stat; }
	public void setWork(final int work)    { this.work = work; }
	public void setDbms(final int dbms)    { this.dbms = dbms; }
	public void setPing(final int ping)    { this.ping = ping; }
}
