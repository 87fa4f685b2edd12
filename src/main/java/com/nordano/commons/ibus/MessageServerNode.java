/*
 * Base for a message server node that ties together the parts it needs: a connection generator to
 * open links, a data sender and receiver to move messages, a protocol handler manager, an adjacent
 * node manager and a route manager. Most public methods delegate straight to one of these, so each
 * must be set before its methods are called. Only the protocol handler manager and the preference
 * manager are created here. The address, connection generator, sender and receiver have no
 * setters, so only subclasses or classes in this package can assign them.
 */
package com.nordano.commons.ibus;

import com.nordano.commons.ibus.connection.IConnectionGenerator;
import com.nordano.commons.ibus.message.MessagePreferenceManager;
import com.nordano.commons.ibus.protocol.DefaultProtocolHandlerManager;
import com.nordano.commons.ibus.protocol.IProtocolHandler;
import com.nordano.commons.ibus.protocol.IProtocolHandlerManager;
import com.nordano.commons.ibus.protocol.IProtocolMessage;
import com.nordano.commons.ibus.route.IRouteManager;
import com.nordano.commons.messageserver.message.Address;

/**
 * 用于为MessageServer管理连接、形成地址并维护相关的地址资料。
 * 
 * 
 */
public abstract class MessageServerNode {
	// 本节点的地址
	protected long address;
	/**
	 * Created eagerly so that registerProtocolHandler works before any other setup.
	 */
	protected IProtocolHandlerManager protocolHandlerManager = new DefaultProtocolHandlerManager();
	protected IConnectionGenerator connectionGenerator;
	protected AdjacentNodeManager adjacentNodeManager;

	protected IRouteManager routeManager;

	protected IDataSender dataSender;
	protected IDataReceiver dataReceiver;

	/**
	 * 与通道绑定形成双向通道
	 * 
	 */
	public abstract void bind();

	/**
	 * 与通道解开绑定
	 * 
	 */
	public abstract void unbind();

	public abstract void connectAll();

	/**
	 * 与对端服务器建立连接
	 * 
	 * @param srcAddress
	 *            :源地址
	 * @param destaddress
	 *            ：目的地址
	 * @return :连接对象
	 */
	public Connection connect(Address srcAddress, Address destaddress) {
		// Calling this before connectionGenerator is assigned throws a NullPointerException.
		return connectionGenerator.connect(srcAddress, destaddress);
	}

	/**
	 * 发送到对端服务器
	 * 
	 * @param connection
	 *            :连接对象
	 * @param data
	 *            :发送的数据
	 */
	public void send(Connection connection, IProtocolMessage data) {
		// With DataSender, the message is written straight to the connection, and a null
		// connection is only logged.
		dataSender.send(connection, data);
	}

	/**
	 * Declared final so subclasses cannot change how the node's own address is reported.
	 */
	public final long getLogicAddress() {
		return address;
	}

	/**
	 * 向消息服务器注册一个协议处理器
	 * 
	 * @param magic
	 * @param version
	 * @param messageHandler
	 */
	public int registerProtocolHandler(int magic, int version,
			IProtocolHandler messageHandler) {
		// Returns whatever int the handler manager reports for the registration.
		return protocolHandlerManager.registerProtocolHandler(magic, version,
				messageHandler);
	}

	public IDataSender getDataSender() {
		return dataSender;
	}

	public IDataReceiver getDataReceiver() {
		return dataReceiver;
	}

	public Address getAdress(long address) {
		// Address lookups go to the route manager, which must first be set with setRouteManager or
		// by a subclass.
		return routeManager.getAdress(address);
	}

	public Address getRouteAddress(long srcAddress, long destAddress) {
		return routeManager.getRouteAddress(srcAddress, destAddress);
	}

	protected MessagePreferenceManager preferenceManager = new MessagePreferenceManager();

	public MessagePreferenceManager getPreferenceManager() {
		return preferenceManager;
	}

	public IRouteManager getRouteManager() {
		return routeManager;
	}

	public IProtocolHandlerManager getProtocolHandlerManager() {
		return protocolHandlerManager;
	}

	public AdjacentNodeManager getAdjacentNodeManager() {
		return adjacentNodeManager;
	}

	public void setAdjacentNodeManager(AdjacentNodeManager adjacentNodeManager) {
		this.adjacentNodeManager = adjacentNodeManager;
	}

	public void setRouteManager(IRouteManager myRouteManager) {
		this.routeManager = myRouteManager;
	}

}
