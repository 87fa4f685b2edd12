/*
 * Tracks the connections to one neighbouring node, identified by a long address, in two queues
 * with the oldest connection at the head: passive ones and positive (actively opened) ones. Adding
 * a connection may first close and evict the head of its queue. Every change to the positive queue
 * happens while holding synObj and is followed by a notify, which lets a thread blocked in peek
 * for a SHORT-type node recheck for a free slot. Ack lookup and listener registration are handed
 * to an ISessionManager, a SessionManager by default.
 */
package com.nordano.commons.ibus;

import com.nordano.commons.ibus.connection.ConnectionType;
import com.nordano.commons.ibus.connection.IConnectionListener;
import com.nordano.commons.ibus.protocol.IProtocolMessage;
import com.nordano.commons.ibus.session.ISessionManager;
import com.nordano.commons.ibus.session.SessionManager;
import com.nordano.commons.messageserver.message.IMessageReceivedListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 一个邻接的节点，每个邻接节点可以配置：MaxPassive（最大被动连接数）、MaxPositive（最大主动连接数）
 * 
 */
public class AdjacentNode {

	private long address;// 节点地址
	/**
	 * Left at 0 unless set; addConnection compares the current queue size against it before
	 * offering a new connection.
	 */
	private int maxPassive;

	/**
	 * In SHORT mode, peek blocks while the positive queue holds this many connections or more.
	 */
	private int maxPositive = 1;
	/**
	 * minPositive and the persistence limits below are only stored and read back through accessors
	 * in this class.
	 */
	private int minPositive = 1;

	private int maxPersistence = 1;
	private int minPersistence = 1;

	// 被动连接放在一个队列里，以数据到达的时间先后次序排列
	private ConcurrentLinkedQueue<Connection> passiveConnections = new ConcurrentLinkedQueue<Connection>();
	// 主动连接放在一个队列里，新添加的放在队列的后面
	private ConcurrentLinkedQueue<Connection> positiveConnections = new ConcurrentLinkedQueue<Connection>();
	/**
	 * Listeners are only collected here; getConnectionListener hands out copies, so callers cannot
	 * change this list.
	 */
	private List<IConnectionListener> connectionListener = new ArrayList<IConnectionListener>();

	/**
	 * Holds pending acks and per-session listeners; it can be replaced through setSessionManager.
	 */
	private ISessionManager sessionManager = new SessionManager();

	public AdjacentNode(long address) {
		this.address = address;
	}

	public long getAddress() {
		return address;
	}

	public void setAddress(long address) {
		this.address = address;
	}

	/**
	 * Closes positive connections one head at a time until the queue is empty; passive connections
	 * are left open. Each close goes through removeFirst, so peek waiters are notified once per
	 * connection.
	 */
	public void unconnected() {
		while (positiveConnections.size() > 0) {
			removeFirst(false);
		}
	}

	/**
	 * The session manager decides how the timeout is applied and what comes back when no ack
	 * arrives.
	 */
	public IProtocolMessage getAck(long sessionid, long timeout) {
		return sessionManager.getAck(sessionid, timeout);
	}

	public void putAck(long sessionid, IProtocolMessage message) {
		sessionManager.putAck(sessionid, message);
	}

	public void registerListener(long sessionid,
			IMessageReceivedListener listener) {
		sessionManager.registerListener(sessionid, listener);
	}

	// 取出队列头部（最早加入）的连接并关闭
	private void removeFirst(boolean isPassive) {
		// The passive path takes no lock because poll is atomic on the concurrent queue; a null
		// poll means the queue was empty, so nothing is closed.
		if (isPassive) {
			Connection connection = this.passiveConnections.poll();
			if (connection != null) {
				System.err.println("try to close:" + connection);
				connection.close();
			}
		} else {
			// 主动连接减少后通知等待的线程
			synchronized (synObj) {
				Connection connection = this.positiveConnections.poll();
				if (connection != null) {
					System.err.println("try to close:" + connection);
					connection.close();
				}
				// Notifies even when the queue was already empty, so a waiting peek caller
				// rechecks the size.
				synObj.notify();
			}

		}
	}

	/**
	 * Drops a connection without closing it; the connection's own isPassive picks the queue, and a
	 * connection that is not queued leaves it unchanged.
	 */
	public void remove(Connection connection) {
		if (connection.isPassive()) {
			this.passiveConnections.remove(connection);
		} else {
			synchronized (synObj) {
				this.positiveConnections.remove(connection);
				synObj.notify();
			}
		}
	}

	/**
	 * LONG makes peek on positive connections return the queue head; SHORT makes it wait for a
	 * free slot.
	 */
	private ConnectionType connectionType = ConnectionType.LONG;

	public Connection peek(boolean isPassive) {
		if (isPassive) {
			return this.passiveConnections.peek();
		} else {

			// 短连接：等待主动连接数低于上限后返回null，由调用方新建连接
			if (this.connectionType == ConnectionType.SHORT) {
				synchronized (synObj) {
					// A loop rather than a single wait, so the size is checked again after every
					// wake-up; e.g. with maxPositive 1 and one queued connection, the caller stays
					// here until remove, removeFirst or unconnected shrinks the queue.
					while (this.positiveConnections.size() >= this.maxPositive) {

						try {
							synObj.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Null here means a slot is free, even if the queue still holds connections below
				// the limit.
				return null;
			} else {
				// LONG mode reuses the oldest positive connection without removing it, or returns
				// null if there is none.
				return this.positiveConnections.peek();
			}

		}
	}

	public int getConnectionCount(boolean isPassive) {
		if (isPassive) {
			return this.passiveConnections.size();
		} else {
			return this.positiveConnections.size();
		}
	}

	public void addConnection(Connection connection, boolean isPassive) {
		// When the queue size equals getMaxPassive, the head is closed first; e.g. with maxPassive
		// 2 and two queued passive connections, the oldest is closed and the new one becomes the
		// second entry.
		if (this.getConnectionCount(isPassive) == this.getMaxPassive()) {
			this.removeFirst(isPassive);
		}

		if (isPassive) {
			this.passiveConnections.offer(connection);
		} else {
			// Offer and notify under synObj so that a SHORT-mode peek waiting on the size sees the
			// new entry.
			synchronized (synObj) {
				this.positiveConnections.offer(connection);
				synObj.notify();
			}
		}
	}

	public List<IConnectionListener> getConnectionListener() {
		List<IConnectionListener> list = new ArrayList<IConnectionListener>();
		list.addAll(connectionListener);
		return list;
	}

	public void addConnectionListener(IConnectionListener conListener) {
		if (conListener == null) {
			return;
		}
		if (this.connectionListener == null) {
			this.connectionListener = new LinkedList<IConnectionListener>();
		}
		this.connectionListener.add(conListener);
	}

	public int getMaxPassive() {
		return maxPassive;
	}

	public void setMaxPassive(int maxPassive) {
		this.maxPassive = maxPassive;
	}

	public int getMaxPositive() {
		return maxPositive;
	}

	public void setMaxPositive(int maxPositive) {
		this.maxPositive = maxPositive;
	}

	public int getMinPositive() {
		return minPositive;
	}

	public void setMinPositive(int minPositive) {
		this.minPositive = minPositive;
	}

	public int getMaxPersistence() {
		return maxPersistence;
	}

	public void setMaxPersistence(int maxPersistence) {
		this.maxPersistence = maxPersistence;
	}

	public int getMinPersistence() {
		return minPersistence;
	}

	public void setMinPersistence(int minPersistence) {
		this.minPersistence = minPersistence;
	}

	public ISessionManager getSessionManager() {
		return sessionManager;
	}

	public void setSessionManager(ISessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	/**
	 * Monitor for the positive queue; it is created with the instance, before any method can use
	 * it.
	 */
	private Object synObj = new Object();

	public void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public ConnectionType getConnectionType() {
		return connectionType;
	}
}
