/*
 * Holds the application.facility-manager settings: one IP address with separate send and receive
 * ports, plus an enable flag. After binding, init switches the flag off when no address was
 * configured. This means enable=true in the properties has no effect unless ipAddr is also given.
 */
package com.torvaren.vds.config;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "application.facility-manager")
public class FacilityManagerConfig
{
	private final static Logger log = LoggerFactory.getLogger(FacilityManagerConfig.class);

	private boolean	enable		= true;
	private String 	ipAddr		= "";
	private int		sendPort	= 5701;
	private int		recvPort	= 5202;

	@PostConstruct
	private void init()
	{
		// Forces enable to false whenever ipAddr is empty, whatever enable was bound to. A null
		// ipAddr would throw here, since equals is called on it.
		if ( ipAddr.equals("") ) enable = false;
		log.info("{}", this);
	}

	public boolean	isEnable()    { return enable; }
	public String	getIpAddr()   { return ipAddr; }
	public int 		getSendPort() { return sendPort; }
	public int 		getRecvPort() { return recvPort; }

	public void setEnable(final boolean enable)      { this.enable = enable; }
	public void setIpAddr(final String ipAddr)       { this.ipAddr = ipAddr; }
	public void setSendPort(final int sendPort)      { this.sendPort = sendPort; } 
	public void setRecvPort(final int recvPort)      { this.recvPort = recvPort; }

	@Override
	public String toString() {
		return "FacilityManagerConfig(enable=" + this.isEnable() + ", ipAddr=" + this.getIpAddr() + ", sendPort=" + this.getSendPort() + ", recvPort=" + this.getRecvPort() + ")";
	}
}
