/*
 * Holds the application.process settings: identity, feature flags, login user, and the bind
 * addresses, ports and dump flags for the center, local and facility connections. Spring binds the
 * properties through the setters first, and init then overwrites two values. It stamps
 * bootingDateTime with the current system time and resets startSchedule to false, so neither can
 * be set from the properties. Other code can still change any field later through the public
 * setters. toString hides the password, so the startup log never prints it.
 */
package com.torvaren.vds.config;

import com.torvaren.app.utils.SysUtils;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "application.process")
public class ProcessConfig
{
	private final static Logger log = LoggerFactory.getLogger(ProcessConfig.class);

	/**
	 * Set in init from SysUtils.getSysTimeStr, so it records when this bean was initialized; any
	 * bound value is replaced.
	 */
	private String 	bootingDateTime;
	/**
	 * Always false right after init, whatever the properties say. Only a later setStartSchedule
	 * call can turn it on.
	 */
	private boolean startSchedule;

	private String	id			= "VDS01";
	private String	name		= "VDS Communication Server";
	private boolean	history	    = true;
	private boolean	statistics	= true;

	private String	userId 		= "admin";
	/**
	 * Has no initializer, so it stays null unless configured.
	 */
	private String	userPswd;

	/**
	 * An empty value here is reset to the wildcard by init. The local bind address gets no such
	 * treatment.
	 */
	private String	centerBindAddr 	= "0.0.0.0";
	private int 	centerBindPort 	= 9901;
	private boolean	centerDump		= false;

	private String	localBindAddr 	= "0.0.0.0";
	private int 	localBindPort 	= 30100;
	private boolean	localDump		= false;

	private String  facilityIp 		    = "172.16.12.25";
	/**
	 * The facility send and receive ports default to the same numbers as FacilityManagerConfig.
	 * The two classes are bound from different prefixes, though, so configuring one does not
	 * change the other.
	 */
	private int 	facilitySendPort 	= 5701;			/* Server */
	private int 	facilityRecvPort 	= 5202;			/* Client */

	@PostConstruct
	private void init()
	{
		// Runs after binding, so a startSchedule property is discarded.
		startSchedule = false;

		// A null centerBindAddr would throw a NullPointerException here, since equals is called on
		// the field.
		if ( centerBindAddr.equals("") ) centerBindAddr = "0.0.0.0";

		// Taken after all the property values are in place, just before the log line.
		bootingDateTime = SysUtils.getSysTimeStr();
		log.info("{}", this);
	}

	public String getBootingDateTime()    { return bootingDateTime; }
	public boolean isStartSchedule()       { return startSchedule; }
	public String getId()                  { return id; }
	public String getName()                { return name; }
	public boolean isHistory()             { return history; }
	public boolean isStatistics()          { return statistics; }
	public String getUserId()              { return userId; }
	public String getUserPswd()            { return userPswd; }
	public String getCenterBindAddr()      { return centerBindAddr; }
	public int getCenterBindPort()         { return centerBindPort; }
	public boolean isCenterDump()          { return centerDump; }
	public String getLocalBindAddr()       { return localBindAddr; }
	public int getLocalBindPort()          { return localBindPort; }
	public boolean isLocalDump()           { return localDump; }
	public String getFacilityIp()          { return facilityIp; }
	public int getFacilitySendPort()       { return facilitySendPort; }
	public int getFacilityRecvPort()       { return facilityRecvPort; }

	public void setBootingDateTime(final String bootingDateTime)    { this.bootingDateTime = bootingDateTime; }
	public void setStartSchedule(final boolean startSchedule)       { this.startSchedule = startSchedule; }
	public void setId(final String id)                              { this.id = id; }
	public void setName(final String name)                          { this.name = name; }
	public void setHistory(final boolean history)                   { this.history = history; }
	public void setStatistics(final boolean statistics)             { this.statistics = statistics; }
	public void setUserId(final String userId)                      { this.userId = userId; }
	public void setUserPswd(final String userPswd)                  { this.userPswd = userPswd; }
	public void setCenterBindAddr(final String centerBindAddr)      { this.centerBindAddr = centerBindAddr; }
	public void setCenterBindPort(final int centerBindPort)         { this.centerBindPort = centerBindPort; }
	public void setCenterDump(final boolean centerDump)             { this.centerDump = centerDump; }
	public void setLocalBindAddr(final String localBindAddr)        { this.localBindAddr = localBindAddr; }
	public void setLocalBindPort(final int localBindPort)           { this.localBindPort = localBindPort; }
	public void setLocalDump(final boolean localDump)               { this.localDump = localDump; }
	public void setFacilityIp(final String facilityIp)              { this.facilityIp = facilityIp; }
	public void setFacilitySendPort(final int facilitySendPort)     { this.facilitySendPort = facilitySendPort; }
	public void setFacilityRecvPort(final int facilityRecvPort)     { this.facilityRecvPort = facilityRecvPort; }

	@Override
	public String toString() {
		// The password appears as "****" when set and as null when unset, so the log shows whether
		// one exists but never its value.
		return "ProcessConfig(bootingDateTime=" + this.getBootingDateTime() + ", startSchedule=" + this.isStartSchedule() + ", id=" + this.getId() + ", name=" + this.getName() + ", history=" + this.isHistory() + ", statistics=" + this.isStatistics() + ", userId=" + this.getUserId() + ", userPswd=" + (this.getUserPswd() == null ? null : "****") + ", centerBindAddr=" + this.getCenterBindAddr() + ", centerBindPort=" + this.getCenterBindPort() + ", centerDump=" + this.isCenterDump() + ", localBindAddr=" + this.getLocalBindAddr() + ", localBindPort=" + this.getLocalBindPort() + ", localDump=" + this.isLocalDump() + ", facilityIp=" + this.getFacilityIp() + ", facilitySendPort=" + this.getFacilitySendPort() + ", facilityRecvPort=" + this.getFacilityRecvPort() + ")";
	}
}
