/*
 * Describes one routing node as XStream reads it from the attributes of a RouteAddress element:
 * node id, name, physical address, endpoint and connection settings. RouteManager keys its map by
 * physical address, while equality and hashing here use only nodeId.
 */
package com.nordano.commons.ibus.route.config;

import com.nordano.commons.application.Application;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("RouteAddress")
public class RouteAddress {
	/**
	 * 节点ID
	 */
	@XStreamAsAttribute
	private long nodeId;

	/**
	 * 路由友好名字
	 */
	@XStreamAsAttribute
	private String routeName;

	/**
	 * 物理地址
	 */
	@XStreamAsAttribute
	private long physicalAddress;
	
	/**
	 * 连接类型
	 */
	@XStreamAsAttribute
	private boolean shortConnection;

	/**
	 * Ip地址
	 */
	@XStreamAsAttribute
	private String ipAddress;

	/**
	 * 端口
	 */
	@XStreamAsAttribute
	private int port;
	
	/**
	 * 连接标志
	 */
	@XStreamAsAttribute
	private int connectionFlag;

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public long getPhysicalAddress() {
		return physicalAddress;
	}

	public void setPhysicalAddress(long physicalAddress) {
		this.physicalAddress = physicalAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	
	public int getConnectionFlag() {
		return connectionFlag;
	}

	public void setConnectionFlag(int connectionFlag) {
		this.connectionFlag = connectionFlag;
	}

	@Override
	public String toString() {
		
		// Prints physicalAddress under the logical-address label. A connectionFlag of 0 prints as
		// an active connection, and any other value as a passive one.
		return String.format("(路由名称：%s,逻辑地址：" + Application.getDeviceIdFormat() + ",IP：%s:%d,%s,%s)",
				                 routeName,
				                 physicalAddress,
				                 ipAddress,
				                 port,
				                 connectionFlag ==0?"主动连接":"被动连接",
				                 shortConnection ? "短连接":"长连接");

	}

	public void setShortConnection(boolean shortConnection) {
		this.shortConnection = shortConnection;
	}

	public boolean isShortConnection() {
		return shortConnection;
	}

	/**
	 * Folds the 64-bit nodeId into an int. nodeId 1 gives 31+1=32, and nodeId 4294967296 also
	 * gives 32, since its high and low halves XOR to 1.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (nodeId ^ (nodeId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Two entries with the same nodeId are equal even if their address, endpoint or name
		// differ; instanceof lets subclasses compare equal too.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof RouteAddress))
			return false;
		RouteAddress other = (RouteAddress) obj;
		if (nodeId != other.nodeId)
			return false;
		return true;
	}
	
	

}
