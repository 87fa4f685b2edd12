/*
 * A configuration item that XStream maps from an SMConfig element with IpAddr, Port, User and
 * Password children: the connection details of a JMX agent. All four are strings with getters
 * only.
 */
package com.nordano.commons.hostmonitor.jmx;

import com.nordano.commons.config.ConfigurationItem;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * JMX agent of the monitored JVM (SMConfig.xml).
 */
@XStreamAlias("SMConfig")
public class SMConfig extends ConfigurationItem {
	@XStreamAlias("IpAddr")
	private String ipAddr;

	@XStreamAlias("Port")
	private String port;

	@XStreamAlias("User")
	private String user;

	@XStreamAlias("Password")
	private String password;

	public String getIpAddr() {
		return ipAddr;
	}

	public String getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
