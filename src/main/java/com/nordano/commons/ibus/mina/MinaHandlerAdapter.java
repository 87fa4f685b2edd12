/*
 * MINA event handler that turns incoming sessions and messages into adjacent-node bookkeeping,
 * application callbacks and MessageEvents. On the first IProtocolMessage of a session, it attaches
 * a passive MinaConnection and files it under the sender's AdjacentNode. It then hands the message
 * to the IDataReceiver and writes back any acknowledgement returned. Session creation, opening and
 * closing, sent and received messages, and caught exceptions are each forwarded as a MessageEvent
 * with the matching code. On close or exception, remove detaches the connection, drops it from its
 * node and notifies that node's connection listeners. adjacentNodeManager must be set before
 * messages arrive.
 */
package com.nordano.commons.ibus.mina;

import com.nordano.commons.ibus.AdjacentNode;
import com.nordano.commons.ibus.AdjacentNodeManager;
import com.nordano.commons.ibus.Connection;
import com.nordano.commons.ibus.IDataReceiver;
import com.nordano.commons.ibus.connection.IConnectionListener;
import com.nordano.commons.ibus.event.manager.EventData;
import com.nordano.commons.ibus.event.manager.MessageEvent;
import com.nordano.commons.ibus.event.manager.MessageEventCode;
import com.nordano.commons.ibus.event.manager.MessageEventManager;
import com.nordano.commons.ibus.protocol.IProtocolMessage;
import com.nordano.commons.ibus.route.NetAddress;

import java.net.InetSocketAddress;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.IoSessionConfig;
import org.apache.mina.transport.socket.nio.DatagramSessionConfig;
import org.apache.mina.transport.socket.nio.SocketSessionConfig;

public class MinaHandlerAdapter extends IoHandlerAdapter {
	private final Log logger = LogFactory.getLog(MinaHandlerAdapter.class);	
	/**
	 * This node's own logical address, used as the destination of the connections accepted here.
	 */
	private long address;
	private AdjacentNodeManager adjacentNodeManager;
	private IDataReceiver dataReceiver;
	
	

	public long getAddress() {
		return address;
	}

	public void setAddress(long address) {
		this.address = address;
	}

	public AdjacentNodeManager getAdjacentNodeManager() {
		return adjacentNodeManager;
	}

	public void setAdjacentNodeManager(AdjacentNodeManager adjacentNodeManager) {
		this.adjacentNodeManager = adjacentNodeManager;
	}

	public IDataReceiver getDataReceiver() {
		return dataReceiver;
	}

	public void setDataReceiver(IDataReceiver dataReceiver) {
		this.dataReceiver = dataReceiver;
	}

	public void messageReceived(IoSession session, Object message) {
		try {
			if (message instanceof IProtocolMessage) {
				IProtocolMessage msg = (IProtocolMessage) message;
				logger.info("已收到消息:["
						+ String.format("%04d", msg.getMessageType()) + "]--"
						+ message);
				// The source pairs the logical address carried in the message with the socket's
				// remote address. The destination pairs this node's address with the local socket
				// address.
				NetAddress srcAddress = new NetAddress(msg.getSrcAddress());
				srcAddress.setNetAddress((InetSocketAddress) session
						.getRemoteAddress());
				NetAddress destAddress = new NetAddress(address);
				destAddress.setNetAddress((InetSocketAddress) session
						.getLocalAddress());
				// Only the first message of a session builds its connection. Later messages reuse
				// the attachment, so each session is filed under one node entry, keyed by the
				// sender of that first message.
				if (session.getAttachment() == null) {
					MinaConnection connection = new MinaConnection(srcAddress,
							destAddress, session, true);
					connection.setConnection(session);
					session.setAttachment(connection);					
					
					
					// 相邻结点生成
					AdjacentNode adjacentNode = adjacentNodeManager
							.getNode(msg.getSrcAddress());
					// An unknown sender gets a new AdjacentNode, which is registered in the
					// manager.
					if (adjacentNode == null) {
						adjacentNode = new AdjacentNode(msg.getSrcAddress());
						adjacentNode.addConnection(connection, true);
						adjacentNodeManager.putNode(adjacentNode);
					} else {
						adjacentNode.addConnection(connection, true);
					}
				}
				// Without a receiver the method returns here, so no ack is sent and the
				// messageReceived event below is not fired either.
				if (dataReceiver == null) {
					return;
				}
				Connection connection = (Connection) session.getAttachment();
				IProtocolMessage ack = dataReceiver.received(connection, msg);
				// An ack goes back over the connection attached to the same session.
				if (ack != null) {
					if (connection != null) {
						connection.write(ack);
					} else {
						logger.debug("无法建立连接");
					}
				}
			} else {
				// Other objects are only logged here, yet they still reach the messageReceived
				// event below.
				logger.error("收到的报文对象不是IProtocolMessage的实例");
			}

			MessageEventManager
					.getInstance()
					.fireEvent(
							MessageEventCode.messageReceived,
							new MessageEvent<EventData>(
									MessageEventCode.messageReceived,
									new EventData(session, message)));
		} catch (Exception e) {
			// Failures, including those thrown by the receiver or by node bookkeeping, are logged
			// here and not passed back to MINA.
			logger.error("通讯错误", e);
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		logger.info("已发送消息:" + message);
		super.messageSent(session, message);

		MessageEventManager.getInstance().fireEvent(
				MessageEventCode.messageSended,
				new MessageEvent<EventData>(MessageEventCode.messageSended,
						new EventData(session, message)));
	}

	/**
	 * Cleanup runs before the event fires, so exception listeners find the connection already
	 * detached from the session and its node.
	 */
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {		
		cause.printStackTrace();
		logger.error("连接Exception中断:" + session.getAttachment());
		remove(session);

		MessageEventManager.getInstance().fireEvent(MessageEventCode.exception,
				new MessageEvent<EventData>(MessageEventCode.exception,
						new EventData(session, cause)));
	}

	public void sessionCreated(IoSession session) throws Exception {
		
		IoSessionConfig sessionConfig  = session.getConfig();
		// Socket and datagram sessions both get address reuse enabled, letting a port be rebound
		// while earlier sockets for it linger.
		if(sessionConfig instanceof SocketSessionConfig){
			SocketSessionConfig cfg = (SocketSessionConfig)session.getConfig();
			cfg.setReuseAddress(true);			
		}else if(sessionConfig instanceof DatagramSessionConfig){
			DatagramSessionConfig cfg = (DatagramSessionConfig)session.getConfig();
			cfg.setReuseAddress(true);
		}
		
		logger.info("连接建立:" + session.getRemoteAddress());
		MessageEventManager.getInstance().fireEvent(
				MessageEventCode.sessionCreated,
				new MessageEvent<EventData>(MessageEventCode.sessionCreated,
						new EventData(session, null)));

	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {		
		logger.error("连接中断:" + session.getAttachment());
		// The node is updated and listeners are told before the sessionClosed event fires.
		remove(session);
		super.sessionClosed(session);

		MessageEventManager.getInstance().fireEvent(
				MessageEventCode.sessionClosed,
				new MessageEvent<EventData>(MessageEventCode.sessionClosed,
						new EventData(session, null)));

	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		logger.info("连接OPEN:" + session.getRemoteAddress());
		MessageEventManager.getInstance().fireEvent(
				MessageEventCode.sessionOpened,
				new MessageEvent<EventData>(MessageEventCode.sessionOpened,
						new EventData(session, null)));

	}
	
	/**
	 * Clearing the attachment first makes a second call for the same session a no-op, for example
	 * exceptionCaught followed by sessionClosed. Clearing the connection's session makes
	 * isConnected false and write a no-op for any code still holding the connection.
	 */
	protected void remove(IoSession session) {
		if (session.getAttachment() != null) {			
			MinaConnection connection = (MinaConnection) session.getAttachment();
			session.setAttachment(null);
			connection.setConnection(null);
			// Passive connections were filed under the peer's source address by messageReceived.
			// Active ones are looked up by destination, and when no node exists there, no listener
			// is told.
			if (connection.isPassive()) {
				AdjacentNode adjacentNode = adjacentNodeManager.getNode(connection
						.getSrcAddress().getLogicAddress());
				adjacentNode.remove(connection);
				fireEventDisconnected(adjacentNode,connection);
			} else {
				AdjacentNode adjacentNode = adjacentNodeManager.getNode(connection
						.getDestAddress().getLogicAddress());
				if(adjacentNode==null)
					return;
				adjacentNode.remove(connection);
				//发连接断开通知
				fireEventDisconnected(adjacentNode,connection);				
			}
			
		}
	}	
	
	/**
	 * The listeners come from the node, so only those registered on that node hear of the loss.
	 */
	private void fireEventDisconnected(AdjacentNode adjacentNode,MinaConnection connection){
		List<IConnectionListener> conListeners = adjacentNode.getConnectionListener();
		for(IConnectionListener conListener : conListeners){
			conListener.disconnected(connection);
		}		
	}
}
