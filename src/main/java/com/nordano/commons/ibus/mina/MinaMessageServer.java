/*
 * Runs one message bus node over MINA, both accepting and opening TCP sessions. The constructor
 * wires a single MinaHandlerAdapter to the node's AdjacentNodeManager and DataReceiver. It then
 * gives that adapter, with the codec factory, to a MinaTcpConnector used as the connection
 * generator. bind opens a listener at the address the route manager gives for this node, and
 * connectAll starts one ConnectThread per adjacent node that needs its link kept up. newConnect
 * routes to a node and registers any new connection on it. Each of these refreshes the shared
 * route manager first, and unbind drops every node link before stopping the listener.
 */
package com.nordano.commons.ibus.mina;

import com.nordano.commons.application.Application;
import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.ibus.AdjacentNode;
import com.nordano.commons.ibus.AdjacentNodeManager;
import com.nordano.commons.ibus.Connection;
import com.nordano.commons.ibus.DataReceiver;
import com.nordano.commons.ibus.DataSender;
import com.nordano.commons.ibus.MessageServerNode;
import com.nordano.commons.ibus.connection.ConnectionType;
import com.nordano.commons.ibus.protocol.DefaultProtocolHandlerManager;
import com.nordano.commons.ibus.protocol.IProtocolHandlerManager;
import com.nordano.commons.ibus.route.NetAddress;
import com.nordano.commons.ibus.route.RouteManager;
import com.nordano.commons.ibus.route.config.RouteConfig;
import com.nordano.commons.ibus.util.RouteConfigLoader;
import com.nordano.commons.messageserver.message.Address;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.filter.codec.ProtocolCodecFactory;

/**
 * 基于mina框架实现的消息通讯框架
 * 
 */
public class MinaMessageServer extends MessageServerNode {
	private final Log logger = LogFactory.getLog(MinaMessageServer.class);

	protected ProtocolCodecFactory protocolCodecFactory;

	protected MinaTcpListener minaTcpListener;

	protected final MinaHandlerAdapter minaHandlerAdapter;

	/**
	 * Keyed by adjacent node address; stays null until connectAll registers the first thread, so
	 * every reader checks for null.
	 */
	private Map<Long, ConnectThread> connectThreads = null;

	/** 默认为<code>30</code>秒 */
	private long autoConnectInterval = 30 * 1000;

	/**
	 * Copied into the connector by the constructor, so it replaces the connector's own default
	 * timeout.
	 */
	private int connectTimeout = 400;

	private RouteConfig routeConfig;

	/**
	 * While false, connectAll starts no thread for nodes whose connection type is SHORT.
	 */
	private boolean shortConnectedTest = false;

	/**
	 * Set true by bind or connectAll and false by unbind; volatile so other threads see the change
	 * without locking.
	 */
	public volatile boolean started = false;

	public MinaMessageServer(long address, ProtocolCodecFactory protocolCodecFactory, String hostIp) {
		this(address, protocolCodecFactory, new DefaultProtocolHandlerManager(), hostIp);
	}

	/**
	 * A null codec factory aborts construction with ApplicationException. The receiver shares the
	 * protocol handler manager, and the adapter gets this node's address, adjacent manager and
	 * receiver, so every session it serves feeds the same objects. hostIp goes to the connector
	 * for binding outgoing sockets locally.
	 */
	public MinaMessageServer(long address, ProtocolCodecFactory protocolCodecFactory,
			IProtocolHandlerManager protocolHandlerManager, String hostIp) {
		this.address = address;
		this.protocolCodecFactory = protocolCodecFactory;
		if (null == protocolCodecFactory) {
			throw new ApplicationException("报文编解码工厂没有定义。");
		}
		this.protocolHandlerManager = protocolHandlerManager;
		adjacentNodeManager = new AdjacentNodeManager();
		DataReceiver dataReceiver = new DataReceiver();
		dataReceiver.setProtocolHandlerManager(this.protocolHandlerManager);
		this.dataReceiver = dataReceiver;
		dataSender = new DataSender();
		// The same adapter instance later serves both listener sessions and connector sessions.
		minaHandlerAdapter = new MinaHandlerAdapter();
		minaHandlerAdapter.setAddress(address);
		minaHandlerAdapter.setAdjacentNodeManager(adjacentNodeManager);
		minaHandlerAdapter.setDataReceiver(dataReceiver);

		MinaTcpConnector connectionGenerator = new MinaTcpConnector(minaHandlerAdapter, protocolCodecFactory);
		connectionGenerator.setConnectTimeout(connectTimeout);
		connectionGenerator.setHostIp(hostIp);
		this.connectionGenerator = connectionGenerator;
	}

	@Override
	public void bind() {
		initRouteManager();
		// If the route config has no address for this node and no listener exists yet, nothing is
		// opened, but started is still set true.
		Address address = routeManager.getAdress(getLogicAddress());
		// The listener is created once; later calls reopen the existing instance, even if the
		// route address has changed since.
		if ((null == minaTcpListener) && (address != null)) {
			minaTcpListener = new MinaTcpListener(address, protocolCodecFactory, minaHandlerAdapter);
			minaTcpListener.open();
		} else {
			if (null != minaTcpListener) {
				minaTcpListener.open();
			}
		}
		started = true;
	}

	@Override
	public void connectAll() {
		initRouteManager();
		for (AdjacentNode node : getAdjacentNodeManager().getAll()) {
			if ((node.getConnectionType() == ConnectionType.SHORT) && (!shortConnectedTest)) {
				logger.info("节点：" + String.format(Application.getDeviceIdFormat(), node.getAddress())
						+ " 是短连接，不需要测试维护连接状态");
			} else {
				ConnectThread thread = new ConnectThread(this, node);
				thread.setInterval(autoConnectInterval);
				thread.start();
				// Registered so unconnect can stop the thread later; a second thread for the same
				// address replaces the map entry.
				addConnectedThread(node.getAddress(), thread);
			}
		}
		// Set even when no thread was started.
		started = true;
	}

	/**
	 * Returns null when the route to the node is not a network address or when the connector
	 * fails; only a non-null connection is tagged with the node's type and added to the node.
	 */
	public Connection newConnect(AdjacentNode node) {
		initRouteManager();
		Address srcAddress = new Address(getLogicAddress());
		Address destaddress = routeManager.getRouteAddress(getLogicAddress(), node.getAddress());
		if (!(destaddress instanceof NetAddress)) {
			return null;
		}
		Connection connection = connectionGenerator.connect(srcAddress, destaddress);
		if (connection != null) {
			connection.setConnectionType(node.getConnectionType());
			node.addConnection(connection, false);
		}
		return connection;
	}

	/**
	 * Stops the node's reconnect thread, if any, then resets its minimum persistence to 0 and
	 * drops its connections.
	 */
	public void unconnect(AdjacentNode node) {
		stopConnectedThread(node);
		node.setMinPersistence(0);
		node.unconnected();
	}

	private void addConnectedThread(Long address, ConnectThread thread) {
		if (connectThreads == null) {
			connectThreads = new HashMap<Long, ConnectThread>();
		}
		connectThreads.put(address, thread);
	}

	/**
	 * The stopped thread stays in the map.
	 */
	private void stopConnectedThread(AdjacentNode node) {
		if (connectThreads != null) {
			ConnectThread ct = connectThreads.get(node.getAddress());
			if (ct != null)
				ct.stopThread();
		}
	}

	public void unconnect() {
		for (AdjacentNode node : getAdjacentNodeManager().getAll()) {
			unconnect(node);
		}
	}

	/**
	 * Node connections are dropped before the listener stops; the listener object is kept, so a
	 * later bind reopens it.
	 */
	@Override
	public void unbind() {
		unconnect();
		if (minaTcpListener != null) {
			minaTcpListener.stop();
		}
		started = false;
	}

	/**
	 * Loads a config only when none was set, builds the manager only once, and resets it with the
	 * current config on every call. This way a config passed to setRouteConfig takes effect
	 * immediately.
	 */
	private void initRouteManager() {
		if (routeManager == null) {
			if (routeConfig == null)
				routeConfig = new RouteConfigLoader().loadeRouteConfig();
			routeManager = new RouteManager(routeConfig);
		}
		routeManager.reset(routeConfig);
	}

	public void setRouteConfig(RouteConfig routeConfig) {
		this.routeConfig = routeConfig;
		initRouteManager();
	}

	public void setAutoConnectInterval(long autoConnectInterval) {
		this.autoConnectInterval = autoConnectInterval;
	}

	public long getAutoConnectInterval() {
		return autoConnectInterval;
	}

	/**
	 * Passes the value on to the existing connector so later connects use it.
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		if (connectionGenerator != null)
			connectionGenerator.setConnectTimeout(connectTimeout);
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setShortConnectedTest(boolean shortConnectedTest) {
		this.shortConnectedTest = shortConnectedTest;
	}

	public boolean isShortConnectedTest() {
		return shortConnectedTest;
	}

	public ProtocolCodecFactory getProtocolCodecFactory() {
		return protocolCodecFactory;
	}

	/**
	 * Only a listener that bind creates afterwards sees the new factory; the connector and any
	 * existing listener keep the one they were given.
	 */
	public void setProtocolCodecFactory(ProtocolCodecFactory protocolCodecFactory) {
		this.protocolCodecFactory = protocolCodecFactory;
	}
}
