/*
 * Holds the two timeouts of the communication settings, which XStream reads from attributes of a
 * Communication element; a missing attribute leaves its field at 0.
 */
package com.nordano.commons.ibus.route.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * <p>Description:通讯设置</p>
 */
@XStreamAlias("Communication")
public class CommunicationConfig {
	
	/**
	 * 连接超时时间
	 */
	@XStreamAsAttribute
	private int connectTimeout;
	
	/**
	 * 等待回复包时间
	 */
	@XStreamAsAttribute
	private int waitAckTimeout;

	
	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getWaitAckTimeout() {
		return waitAckTimeout;
	}

	public void setWaitAckTimeout(int waitAckTimeout) {
		this.waitAckTimeout = waitAckTimeout;
	}
	
	

}
