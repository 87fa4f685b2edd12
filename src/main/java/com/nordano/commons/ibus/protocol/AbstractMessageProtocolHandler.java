/*
 * Runs one bus node's message exchange. received() takes each incoming package and does one of
 * three things: it hands an ACK to the waiting sender, dispatches a request addressed to this node
 * and builds its ACK, or relays the request one hop nearer its destination. send() blocks until a
 * reply arrives. asyncsend() either starts a request and watches for its reply on a new thread, or
 * sends a reply. ACKs are paired with their waiters by session ID through AdjacentNode
 * putAck/getAck. Subclasses supply node lookup, connections and relay addresses.
 * protocolMessageBuilder must be set before sending or answering.
 */
package com.nordano.commons.ibus.protocol;

import com.nordano.commons.application.Application;
import com.nordano.commons.ibus.AdjacentNode;
import com.nordano.commons.ibus.Connection;
import com.nordano.commons.ibus.MessageServerNode;
import com.nordano.commons.ibus.connection.ConnectionType;
import com.nordano.commons.messageserver.exception.MessageHandleException;
import com.nordano.commons.messageserver.message.Address;
import com.nordano.commons.messageserver.message.IMessageReceivedListener;
import com.nordano.commons.messageserver.message.Message;
import com.nordano.commons.messageserver.message.dispatcher.IMessageDispatcher;
import com.nordano.commons.messageserver.message.dispatcher.MessageDispatcherMode;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractMessageProtocolHandler implements IProtocolHandler {

	private Log logger = LogFactory.getLog(AbstractMessageProtocolHandler.class);

	protected MessageServerNode messageServer;

	protected IMessageDispatcher messageDispatcher;
	
	/**
	 * Wrappers run in insertion order: wrap on every package received() takes in and every package
	 * send() builds, and responseWrap on each ACK that received() builds.
	 */
	protected List<IProtocolMessageWraper> protocolMessageWrapers = new ArrayList();

	protected IProtocolMessageBuilder protocolMessageBuilder;
	
	protected ISessionIdentifierGenerator sessionIdentifierGenerator;
	
	/**
	 * The two generators use different persistence keys, so synchronous and asynchronous session
	 * numbers come from separate sequences. Only the synchronous one can be replaced through a
	 * setter.
	 */
	protected ISessionIdentifierGenerator asynSessionIdentifierGenerator;

	/**
	 * Passed as the wait limit to AdjacentNode.getAck by send() and relay().
	 */
	protected int waitAckTimeout = 15000;
	
	/**
	 * The wait limit used by the listener thread that asyncsend() starts.
	 */
	protected long asynAckTimeout = 300000;

	/**
	 * Read once in the constructor from the server's logic address. It is used as this node's
	 * identity in every routing decision below.
	 */
	private long currentAddress;
	
	public AbstractMessageProtocolHandler(MessageServerNode bus) {
		this.messageServer = bus;
		this.currentAddress = this.messageServer.getLogicAddress();
		this.sessionIdentifierGenerator = new SessionIdentifierGenerator("SYN_SESSTIONSN_PERSISTENCE");
		this.asynSessionIdentifierGenerator = new SessionIdentifierGenerator("ASYN_SESSTIONSN_PERSISTENCE");
	}

	public List<IProtocolMessageWraper> getProtocolMessageWrapers() {
		return protocolMessageWrapers;
	}
	
	public void addProtocolMessageWraper(IProtocolMessageWraper protocolMessageWraper) {
		this.protocolMessageWrapers.add(protocolMessageWraper);
	}

	public abstract Connection getDestConnection(AdjacentNode node, boolean addQueue);

	public abstract AdjacentNode getAdjacentNode(long address);

	public abstract long getRelayAddress(IProtocolMessage message);

	public IProtocolMessage received(Connection connection, IProtocolMessage data) {
		for(IProtocolMessageWraper protocolMessageWraper: protocolMessageWrapers) {
			protocolMessageWraper.wrap(data);
		}
		Message message = data.getMessage();
		// For example, A sends to C through B, and C answers with src=A and dest=C. At B,
		// handleAck wakes the relay wait on C, and because A is not B the ACK is forwarded toward
		// A. At A, handleAck wakes send(), and because src equals A the method stops here.
		if (data.isACK()) {
			handleAck(data);
			if (data.getSrcAddress() != this.currentAddress) {
				logger.debug(String.format("收到来自 ["+Application.getDeviceIdFormat()+"] 的ACK消息,需要路由转发到["+Application.getDeviceIdFormat()+"]",
						data.getDestAddress(), data.getSrcAddress()));
				long destAddress = data.getSrcAddress();
				AdjacentNode node = getAdjacentNode(destAddress);
				Connection realyConnection = getDestConnection(node, true);
				if (realyConnection == null) {
					logger.debug("转发ack失败，找不到目的节点");
					// The local waiter has already received the ACK through handleAck. Only the
					// forwarding is dropped.
					return null;
				}
				this.messageRelayRespReceived(MessageDispatcherMode.SYN, data.getMessage(), destAddress);
				data.setRelayAddress(this.currentAddress);
				this.messageServer.send(realyConnection, data);
			}
			return null;
		}
		if (data.getDestAddress() == this.currentAddress) {
			if (message != null) {
				// Source becomes the original requester. Address becomes the neighbour the package
				// arrived from, which can be a relay rather than the requester.
				message.setSource(data.getSrcAddress());
				message.setAddress(connection.getSrcAddress());
			}
			logger.debug("收到来自 ["+String.format(Application.getDeviceIdFormat(), data.getSrcAddress())+"] 的请求消息");
			// If there is no dispatcher, if dispatch fails, or if the dispatcher returns null, no
			// ACK is built and the method returns null.
			Message ack = messageReceived(MessageDispatcherMode.SYN, data.getMessage());
			if (ack != null) {
				IProtocolMessage pkg = this.protocolMessageBuilder.buildProtocolMessage(message);
				// The request's session ID is kept so the requester's getAck can match it. The
				// request's src is kept so relays route the ACK back by src. dest is set to this
				// node so handleAck on each hop can find the node it waited on.
				pkg.setSessionID(data.getSessionID());
				pkg.setDestAddress(this.currentAddress);
				pkg.setRelayAddress(this.currentAddress);
				pkg.setSrcAddress(data.getSrcAddress());
				pkg.setMessage(ack);
				pkg.setACK(true);
				for(IProtocolMessageWraper protocolMessageWraper: protocolMessageWrapers) {
					protocolMessageWraper.responseWrap(pkg, data);
				}
				logger.debug("给发送请求方返回ACK："+pkg +" connection="+connection.isConnected()+"");
				return pkg;
			}
		} else {
			// The dispatcher is only notified. Its return value is ignored.
			messageRelayReceived(MessageDispatcherMode.SYN, data.getMessage());
			// Blocks until the next hop answers or waitAckTimeout passes. Returns null: the answer
			// goes back to the previous hop through the ACK branch above.
			return relay(data);
		}
		return null;
	}

	private final Message messageReceived(MessageDispatcherMode mode, Message message) {
		logger.info("消息服务器收到消息:" + message);
		if (this.messageDispatcher != null) {
			try {
				return this.messageDispatcher.process(message, mode);
			} catch (MessageHandleException e) {
				logger.error("消息服务器消息分发错误", e);
			}
		}
		return null;
	}

	private final Message messageRelayReceived(MessageDispatcherMode mode, Message message) {
		logger.info("******请求报文处理：消息服务器收到转发消息:" + message);
		if (this.messageDispatcher != null) {
			try {
				return this.messageDispatcher.processRelay(message, mode);
			} catch (MessageHandleException e) {
				logger.error("消息服务器消息分发错误", e);
			}
		}
		return null;
	}

	private final void messageRelayRespReceived(MessageDispatcherMode mode, Message message, long address) {
		logger.info("******回复报文处理：消息服务器收到转发消息:" + message);
		if (this.messageDispatcher != null) {
			try {
				this.messageDispatcher.processRespRelay(address, message, mode);
			} catch (MessageHandleException e) {
				logger.error("消息服务器消息分发错误", e);
			}
		}
	}

	/**
	 * Wakes whichever getAck call is waiting for this ACK. An ACK's dest is the node that
	 * answered.
	 */
	private void handleAck(IProtocolMessage data) {
		logger.debug(String.format("收到来自 ["+Application.getDeviceIdFormat()+"] 的报文ID[%d]的ACK,SessionID[%d]", data.getDestAddress(),
				data.getMessageType(), data.getSessionID()));
		// If the node that answered is a neighbour, the sender or relay waited on that node.
		AdjacentNode node = getAdjacentNode(data.getDestAddress());
		if (node != null) {
			logger.debug("收到ACK回包：" + String.format(Application.getDeviceIdFormat(), node.getAddress()) + " node.getSessionManager():"
					+ node.getSessionManager());
			node.putAck(data.getSessionID(), data);
		} else {
			// Otherwise the waiter sat on the next hop toward the node that answered, so the ACK
			// is filed there. If no such node is found, the ACK is reported on stderr and dropped.
			Address address = this.messageServer.getRouteManager().getRouteAddress(this.currentAddress, data.getDestAddress());
			logger.debug("中转地址："+String.format(Application.getDeviceIdFormat(), address.getLogicAddress()));
			node = getAdjacentNode(address.getLogicAddress());
			if (node != null) {
				node.putAck(data.getSessionID(), data);
			} else {
				System.err.println("收到ACK查找发送节点失败。");
			}
		}
	}

	/**
	 * Relay address is set to this node before sending. Whether or not an ACK arrives, a SHORT
	 * connection is closed afterwards. Always returns null: received() has already forwarded the
	 * ACK to the requester, and it is only taken out of the node's store here.
	 */
	private IProtocolMessage relay(IProtocolMessage pkg) {
		Address address = this.messageServer.getRouteAddress(this.currentAddress, pkg.getDestAddress());
		logger.debug(String.format("消息转发["+Application.getDeviceIdFormat()+"]--->["+Application.getDeviceIdFormat()+"] 路由地址:%s", this.currentAddress, pkg.getDestAddress(),address));
		getRelayAddress(pkg);
		AdjacentNode node = getAdjacentNode(address.getLogicAddress());
		Connection connection = getDestConnection(node, true);
		if (connection != null) {
			try {
				logger.info(String.format("转发同步报文:%s 转发地址：%s,目标地址：%s", pkg,connection.getSrcAddress(),connection.getDestAddress()));
				pkg.setRelayAddress(this.currentAddress);
				this.messageServer.send(connection, pkg);
				logger.debug(String.format("转发同步报文等待回包：" + Application.getDeviceIdFormat() + ", SessionID:%d",
						node.getAddress(), pkg.getSessionID()));
				// Blocks this thread until the next hop's ACK arrives or waitAckTimeout passes.
				IProtocolMessage ack = node.getAck(pkg.getSessionID(), this.waitAckTimeout);
				if (ack != null) {
					return null;
				}
				logger.error("获取转发请求报文(" + pkg.getMessageType() + ")的获取ACK失败。");
			} finally {
				if (node.getConnectionType() == ConnectionType.SHORT) {
					logger.debug("短连接节点：" + String.format(Application.getDeviceIdFormat(),node.getAddress()) + "转发完成，断开连接。");
					connection.close();
				}
			}
		} else {
			logger.error(String.format("找不到节点：" + Application.getDeviceIdFormat() + " 的连接，转发请求报文(%04d )失败", pkg
					.getDestAddress(), pkg.getMessage().getID()));
		}
		return null;
	}

	/**
	 * Returns one of three things: the reply message from the ACK; null when no route, node or
	 * live connection exists; or a new Message marked timed out when no ACK arrives in time.
	 */
	public Message send(long destAddress, Message message) {
		IProtocolMessage pkg = this.protocolMessageBuilder.buildProtocolMessage(message);
		pkg.setSrcAddress(this.currentAddress);
		pkg.setRelayAddress(this.currentAddress);
		pkg.setDestAddress(destAddress);
		if (this.sessionIdentifierGenerator != null) {
			// If the generator was set to null, the session ID stays as the builder left it.
			pkg.setSessionID(this.sessionIdentifierGenerator.getSessionIdentifier());
		}
		pkg.setMessage(message);
		// Wrappers run after every header field is set, so they see the final addresses and
		// session.
		for(IProtocolMessageWraper protocolMessageWraper: protocolMessageWrapers) {
			protocolMessageWraper.wrap(pkg);
		}
		// A neighbour destination is sent to directly. Otherwise the package goes to the next hop
		// from the route table, with dest unchanged, and the ACK is awaited on that hop.
		AdjacentNode node = getAdjacentNode(destAddress);
		if (node == null) {
			boolean needForward = false;
			logger.error(String.format("发送报文到地址："+ Application.getDeviceIdFormat() + "无连接，尝试转发。",destAddress));
			Address address = this.messageServer.getRouteAddress(this.currentAddress, destAddress);
			if (address == null) {
				logger.error(String.format("尝试转发失败，无法找到转发从"+ Application.getDeviceIdFormat()+"到 "+ Application.getDeviceIdFormat() +"路由地址。",this.currentAddress,destAddress));
			}
			else{
				logger.error(String.format("尝试转发,找到转发路由地址： "+Application.getDeviceIdFormat()+"。",address.getLogicAddress()));
				node = getAdjacentNode(address.getLogicAddress());
				if (node != null) {
					needForward = true;
				}
			}
			if (! needForward) {
				logger.error("无连接，发送请求报文(" + message.getID() + ")失败");
				return null;
			}
		}
		Connection connection = getDestConnection(node, true);
		if ((connection == null) || (!connection.isConnected())) {
			logger.error("无连接，发送请求报文(" + message.getID() + ")失败");
			return null;
		}
		// Returned only when the wait ends without an ACK.
		Message mess = new Message();
		try {
			this.messageServer.send(connection, pkg);
			logger.info("发送同步消息:" + pkg);
			logger.info(String.format("ID:%04d,发送报文到："+Application.getDeviceIdFormat()+",等待SessionID:%d的ACK",
					message.getID(), node.getAddress(), pkg.getSessionID()));
			IProtocolMessage ack = node.getAck(pkg.getSessionID(), this.waitAckTimeout);
			if (ack != null) {
				return ack.getMessage();
			}
			mess.setTimeOut(true);
			logger.error(String.format("ID:%04d,发送报文到："+Application.getDeviceIdFormat()+",等待SessionID:%d的ACK失败",message.getID(), node.getAddress(), pkg.getSessionID()));
		} finally {
			// A SHORT connection is closed on every exit after the connection check, including
			// when messageServer.send throws.
			if (node.getConnectionType() == ConnectionType.SHORT) {
				logger.debug("短连接节点：" + String.format(Application.getDeviceIdFormat(), node.getAddress()) + "发送完成，断开连接。");
				connection.close();
			}
		}
		return mess;
	}

	/**
	 * The mode depends on the message UID. A null UID starts a new request. A non-null UID is
	 * taken as the session ID of a request being answered. In both modes the package goes to the
	 * next hop on the route, and the relay address is not set here.
	 */
	public void asyncsend(final long destAddress, final Message message, final IMessageReceivedListener recievedListener) {
		Connection connection = null;
		final IProtocolMessage pkg = this.protocolMessageBuilder.buildProtocolMessage(message);
		pkg.setSrcAddress(this.currentAddress);
		pkg.setDestAddress(destAddress);
		pkg.setMessage(message);
		Address address = this.messageServer.getRouteAddress(this.currentAddress, destAddress);
		final AdjacentNode node = getAdjacentNode(address.getLogicAddress());
		int sessionIdentifier=0;
		if (message.getUID() == null) {
			logger.debug("发送异步消息");
			if (this.asynSessionIdentifierGenerator != null) {
				// The long identifier is narrowed to int.
				sessionIdentifier = (int) this.asynSessionIdentifierGenerator.getSessionIdentifier();
				pkg.setSessionID(sessionIdentifier);
			}
			connection = getDestConnection(node, true);
			this.messageServer.send(connection, pkg);				
			if(recievedListener != null){
				// One thread per request with a listener. The listener's timeout or
				// messageReceived callback runs on this thread, not on the caller's thread.
				new Thread(){
					@Override
					public void run() {
						IProtocolMessage ack = node.getAck(pkg.getSessionID(), AbstractMessageProtocolHandler.this.asynAckTimeout);
						if (ack == null) {
							recievedListener.timeout(message);
							return;
						}
						Message respMessage = ack.getMessage();
						recievedListener.messageReceived(message, respMessage);
					}
				}.start();
			}
		} else {
			logger.debug("发送消息应答");
			// This gives the reply the same layout as the ACK built in received: src is the
			// requester, dest is this node, and the ACK flag is set. Receivers therefore pass it
			// through handleAck and forward it by src.
			pkg.setSessionID(message.getUID().intValue());
			pkg.setSrcAddress(destAddress);
			pkg.setDestAddress(this.currentAddress);
			pkg.setACK(true);
			// This is the only lookup here that passes false for addQueue.
			connection = getDestConnection(node, false);
			this.messageServer.send(connection, pkg);
		}
	}

	/**
	 * Sends without a listener, so no thread waits for a reply.
	 */
	public void asyncsend(final long destAddress, final Message message) {
		asyncsend(destAddress, message, null);
	}

	public void setWaitAckTimeout(int waitAckTimeout) {
		this.waitAckTimeout = waitAckTimeout;
	}

	public int getWaitAckTimeout() {
		return this.waitAckTimeout;
	}

	public void setAsynAckTimeout(long asynAckTimeout) {
		this.asynAckTimeout = asynAckTimeout;
	}

	public long getAsynAckTimeout() {
		return this.asynAckTimeout;
	}

	public IProtocolMessageBuilder getProtocolMessageBuilder() {
		return this.protocolMessageBuilder;
	}

	public void setProtocolMessageBuilder(IProtocolMessageBuilder protocolMessageBuilder) {
		this.protocolMessageBuilder = protocolMessageBuilder;
	}

	public void setMessageDispatcher(IMessageDispatcher messageDispatcher) {
		this.messageDispatcher = messageDispatcher;
	}

	public void setSessionIdentifierGenerator(ISessionIdentifierGenerator sessionIdentifierGenerator) {
		this.sessionIdentifierGenerator = sessionIdentifierGenerator;
	}
}
