/*
 * Abstract base for one communication link between a source and a destination Address; subclasses
 * supply writing, closing, the connected check and whether the link is passive. It also carries a
 * LONG or SHORT connection type and an IDLE or BUSY status, both only stored and read back here.
 */
package com.nordano.commons.ibus;

import com.nordano.commons.ibus.connection.ConnectionType;
import com.nordano.commons.messageserver.message.Address;

/**
 * 封装通信方式。
 * 定义与平台通信接口有关的方法：如Close()。
 * 封装连接本身维护的信息。
 * 
 * 
 */
public abstract class Connection {
	/**
	 * Status starts as IDLE; this class never changes it on its own.
	 */
	public static enum ConnectionStatus {
		IDLE, BUSY
	}

	/**
	 * Defaults to LONG, the same default AdjacentNode uses.
	 */
	private ConnectionType connectionType = ConnectionType.LONG;
	private ConnectionStatus connectionStatus = ConnectionStatus.IDLE;

	private Address srcAddress;// 源地址：即记录本节点地址
	private Address destAddress;// 目的地址

	public Address getSrcAddress() {
		return srcAddress;
	}

	public void setSrcAddress(Address srcAddress) {
		this.srcAddress = srcAddress;
	}

	public Address getDestAddress() {
		return destAddress;
	}

	public void setDestAddress(Address destAddress) {
		this.destAddress = destAddress;
	}

	public Connection(Address src, Address dest) {
		this.srcAddress = src;
		this.destAddress = dest;
	}

	/**
	 * 定义发送数据的方法
	 * 
	 */
	public abstract void write(Object data);

	/**
	 * 定义关闭连接的方法
	 * 
	 */
	public abstract void close();

	/**
	 * 定义连接是否连通的方法
	 * 
	 */
	public abstract boolean isConnected();

	/**
	 * AdjacentNode uses this to choose between its passive and positive queues when removing the
	 * connection.
	 */
	public abstract boolean isPassive();

	@Override
	public String toString() {
		return "通信连接 [srcAddress=" + srcAddress + ", destAddress="
				+ destAddress + "]";
	}

	public void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public ConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionStatus(ConnectionStatus connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}
}
