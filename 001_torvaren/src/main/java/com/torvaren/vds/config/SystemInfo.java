package com.torvaren.vds.config;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class SystemInfo
{
	private final static Logger log = LoggerFactory.getLogger(SystemInfo.class);

	private final Environment 	env;

	private String				activeProfiles;
	private String				osName;
	private int					cpuCores;
	private String				hostName;
	private String				ipAddress;									/* local server ip address */

	/**
	 * Spring supplies the Environment through this constructor, before init runs.
	 */
	public SystemInfo(Environment env)
	{
		this.env = env;
	}

	@PostConstruct
	private void init()
	{
		// Arrays.toString gives text such as "[dev]", or "[]" when no profile is active.
		this.setActiveProfiles(Arrays.toString(env.getActiveProfiles()));

		this.setOsName(System.getProperty("os.name"));
		this.setCpuCores(Runtime.getRuntime().availableProcessors());

		// The host name is null if the local host cannot be resolved. That null is stored and
		// logged as is.
		this.setHostName(getLocalHostName());
		this.setIpAddress(getLocalIpAddress());
		log.info("{}", this);
	}

	/**
	 * 서버 이름 가져오기
	 */
	private String getLocalHostName()
	{
		// Stays null when the lookup fails, and that null becomes the return value.
		String	hostName = null;

		try {
			hostName = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e) { log.error("getLocalHostName: UnknownHostException"); }

		return hostName;
	}
	
	/**
	 * 서버의 IP 주소 가져오기
	 */
	private String getLocalIpAddress()
	{
		List<String> 					ipAddresses = new ArrayList<String>();
		Enumeration<NetworkInterface> 	e = null;

		try {
			e = NetworkInterface.getNetworkInterfaces();
		}
		catch (SocketException ex) {
			log.error("getLocalIpAddress: SocketException");
			// On failure to list the interfaces, the result is the loopback address instead of a
			// list.
			return "127.0.0.1";
		}

		while (e.hasMoreElements())
		{
			NetworkInterface n = e.nextElement();
			for (InterfaceAddress ifAddr : n.getInterfaceAddresses())
			{
				if (ifAddr.getAddress() instanceof Inet6Address) continue;
				ipAddresses.add(ifAddr.getAddress().getHostAddress());
			}
		}
		return ipAddresses.toString();
	}

	public List<String> getIpAddressesList()
	{
		List<String> 					ipAddresses = new ArrayList<String>();
		Enumeration<NetworkInterface> 	e = null;

		try {
			e = NetworkInterface.getNetworkInterfaces();
		}
		catch (SocketException ex)
		{
			log.error("getIpAddressesList: SocketException");
			// On failure the caller gets an empty list rather than null.
			return ipAddresses;
		}

		while (e.hasMoreElements())
		{
			NetworkInterface n = e.nextElement();
			for (InterfaceAddress ifAddr : n.getInterfaceAddresses())
			{
				if (ifAddr.getAddress() instanceof Inet6Address) continue;
				ipAddresses.add(ifAddr.getAddress().getHostAddress());
			}
		}
		// Holds the same addresses as getLocalIpAddress, in the same order, but as separate
		// strings.
		return ipAddresses;
	}

	public Environment getEnv()          { return env; }
	public String getActiveProfiles()    { return activeProfiles; }
	public String getOsName()            { return osName; }
	public int getCpuCores()             { return cpuCores; }
	public String getHostName()          { return hostName; }
	public String getIpAddress()         { return ipAddress; }

	public void setActiveProfiles(final String activeProfiles)    { this.activeProfiles = activeProfiles; }
	public void setOsName(final String osName)                    { this.osName = osName; }
	public void setCpuCores(final int cpuCores)                   { this.cpuCores = cpuCores; }
	public void setHostName(final String hostName)                { this.hostName = hostName; }
	public void setIpAddress(final String ipAddress)              { this.ipAddress = ipAddress; }

	@Override
	public String toString() {
		return "SystemInfo(env=" + this.getEnv() + ", activeProfiles=" + this.getActiveProfiles() + ", osName=" + this.getOsName() + ", cpuCores=" + this.getCpuCores() + ", hostName=" + this.getHostName() + ", ipAddress=" + this.getIpAddress() + ")";
	}
}
