/*
 * Opens outgoing TCP sessions with a MINA SocketConnector, optionally bound to a fixed local IP.
 * connect installs a codec filter, starts a connect and waits up to timeout. If the wait expires,
 * it returns null and attaches a listener that closes any session completing later. If the connect
 * completes without a session, it retries through reConneted. On success the session is wrapped in
 * a MinaConnection that is attached to the session and marked IDLE. An unresolvable hostIp also
 * yields null.
 */
package com.nordano.commons.ibus.mina;

import com.nordano.commons.ibus.Connection;
import com.nordano.commons.ibus.connection.IConnectionGenerator;
import com.nordano.commons.ibus.route.NetAddress;
import com.nordano.commons.messageserver.message.Address;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoFuture;
import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

public class MinaTcpConnector implements IConnectionGenerator {
	private Log logger = LogFactory.getLog(MinaTcpConnector.class);

	protected IoHandlerAdapter handler;
	protected SocketConnector connector;
	protected ProtocolCodecFactory protocolCodecFactory;
	/**
	 * reConneted starts counting at 1, so with 3 a failing peer gets the first attempt plus three
	 * retries (1, 2, 3) before null is returned.
	 */
	protected int retries = 3;

	/**
	 * Used as the worker timeout, the config's connect timeout and the join wait.
	 */
	protected int timeout = 5000;

	private String hostIp;

	/**
	 * Closes the session of a connect that completes only after its join wait has given up, since
	 * nothing uses or closes it otherwise.
	 */
	private static final IoFutureListener CLOSE_LATE_SESSION = new IoFutureListener() {
		public void operationComplete(IoFuture future) {
			if (((ConnectFuture) future).isConnected())
				future.getSession().close();
		}
	};

	public MinaTcpConnector(IoHandlerAdapter handler, ProtocolCodecFactory protocolCodecFactory) {
		this.handler = handler;
		this.protocolCodecFactory = protocolCodecFactory;
		connector = new SocketConnector();
	}

	public Connection connect(Address srcAddress, Address destaddress) {
		NetAddress netAddress = (NetAddress) destaddress;
		logger.info("尝试连接:" + netAddress);
		connector.setWorkerTimeout(timeout);
		try {
			SocketConnectorConfig socketConnectorConfig = new SocketConnectorConfig();
			// A fresh config is built on every call and made the connector default, which the
			// connect calls without a config use; retries pass it explicitly.
			socketConnectorConfig.getFilterChain().addLast("codec", new ProtocolCodecFilter(protocolCodecFactory));
			socketConnectorConfig.setConnectTimeout(timeout);
			connector.setDefaultConfig(socketConnectorConfig);
			ConnectFuture future;
			// A null or empty hostIp leaves the choice of local address to the system.
			if ((hostIp == null) || (hostIp.equals(""))) {
				future = connector.connect(netAddress.getNetAddress(), handler);
			} else {
				InetAddress iaddThis = InetAddress.getByName(hostIp);
				// Port 0 lets the system choose the local port while the socket binds to the given
				// IP.
				SocketAddress saddThis = new InetSocketAddress(iaddThis, 0);
				logger.debug("绑定本地IP：" + hostIp + " SocketAddress:" + saddThis);
				future = connector.connect(netAddress.getNetAddress(), saddThis, handler);
			}
			// join returning false means the wait expired before the connect finished, not that it
			// failed.
			if (!future.join(timeout)) {
				logger.error("建立通信连接超时:" + netAddress);
				future.addListener(CLOSE_LATE_SESSION);
				return null;
			}

			if (!future.isConnected()) {
				logger.error("建立通信连失败:" + netAddress);
				future = reConneted(netAddress.getNetAddress(), handler, socketConnectorConfig, 1);
				if (future == null)
					return null;
			}
			IoSession iosession = future.getSession();
			MinaConnection connection = new MinaConnection(srcAddress, destaddress, iosession, false);
			// Attached so code holding only the session can reach its connection wrapper.
			iosession.setAttachment(connection);
			connection.setConnectionStatus(Connection.ConnectionStatus.IDLE);

			logger.info("建立通信连接:" + connection);
			return connection;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setConnectTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Recursive: each call makes one attempt with the shared config. A timed-out attempt ends the
	 * retries at once. A completed but unconnected one recurses with retryTimes plus one until
	 * retryTimes reaches retries.
	 */
	private ConnectFuture reConneted(InetSocketAddress netAddress, IoHandlerAdapter handler,
			SocketConnectorConfig socketConnectorConfig, int retryTimes) {
		ConnectFuture future;
		future = connector.connect(netAddress, handler, socketConnectorConfig);
		if (!future.join(timeout)) {
			logger.error("第" + retryTimes + "次重新建立通信连接超时:" + netAddress);
			future.addListener(CLOSE_LATE_SESSION);
			return null;
		}
		if (!future.isConnected()) {
			if (retryTimes < retries) {
				retryTimes++;
				return reConneted(netAddress, handler, socketConnectorConfig, retryTimes);
			}
			logger.error("重新建立通讯连接失败，重试次数：" + retryTimes);
			return null;
		}

		logger.debug("第" + retryTimes + "次重试建立通讯连接：" + netAddress + "成功。");
		return future;
	}

	public String getHostIp() {
		return hostIp;
	}

	public void setHostIp(String host) {
		hostIp = host;
	}
}
