/*
 * Keeps request messages that wait for an asynchronous ACK, keyed by session ID, and drops those
 * that wait too long. put stores a message with its start time and a timeout, either the one given
 * or ackTimeout. getRequest removes the message and returns it. execute scans every entry and
 * removes the expired ones with a warning. All three lock the shared static map, so separate
 * instances see and expire one another's entries.
 */
package com.nordano.commons.ibus.session;

import com.nordano.commons.ibus.protocol.IProtocolMessage;
import com.nordano.commons.thread.EnhancedThread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AsynRequestManager extends EnhancedThread implements IAsynRequestManager {
	private Log logger = LogFactory.getLog(AsynRequestManager.class);

	/**
	 * Static, so every instance shares the same pending entries; put, getRequest and execute lock
	 * on this map.
	 */
	private static Map<Long, WaitAck<IProtocolMessage>> asyngetRequest = new HashMap<Long, WaitAck<IProtocolMessage>>();

	/**
	 * Default wait for put calls without a timeout: 1000*60*60 = 3,600,000 ms, one hour.
	 */
	private long ackTimeout = 1000 * 60 * 60;

	/**
	 * One pending entry: the message, when its wait began and how long it may last, both in
	 * milliseconds.
	 */
	private class WaitAck<T> {
		/**
		 * 开始计时时间，毫秒
		 */
		private long startTime;
		/**
		 * 超时时间，毫秒。
		 */
		private long timeOut;

		private T value;

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public long getTimeOut() {
			return timeOut;
		}

		public void setTimeOut(long timeOut) {
			this.timeOut = timeOut;
		}

		public T getValue() {
			return value;
		}

		public void setValue(T value) {
			this.value = value;
		}

	}

	public AsynRequestManager() {
		this("异步ACK管理器");
	}

	/**
	 * 默认为1分钟自动检测Nack请求是否超时。
	 * 
	 * @param name
	 */
	public AsynRequestManager(String name) {
		super(name);
		setInterval(1000 * 60);
	}

	@Override
	public void error(Exception e) {
		super.error(e);
	}

	@Override
	public void execute() {
		synchronized (asyngetRequest) {
			Set<Long> keySet = asyngetRequest.keySet();
			Iterator<Long> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				Long key = iterator.next();
				long currentTime = System.currentTimeMillis();
				WaitAck<IProtocolMessage> waitAck = asyngetRequest.get(key);
				// An entry expires only when the elapsed time strictly exceeds its timeout:
				// started at 0 with timeout 5000, a scan at 5000 keeps it and a scan at 5001
				// removes it.
				if (currentTime - waitAck.getStartTime() > waitAck.getTimeOut()) {// 超时了！
					// Removing through the iterator keeps the key-set iteration valid while the
					// map shrinks.
					iterator.remove();
					logger.warn("等待异步ACK超时,Key:" + key + " ACK报文:" + waitAck.getValue());
				}
			}
		}
	}

	@Override
	public void put(Long sessionId, IProtocolMessage message, long timeout) {
		synchronized (asyngetRequest) {
			WaitAck<IProtocolMessage> waitAck = new WaitAck<IProtocolMessage>();
			waitAck.setStartTime(System.currentTimeMillis());
			waitAck.setTimeOut(timeout);
			waitAck.setValue(message);
			// A second put with the same session ID replaces the earlier entry and restarts its
			// clock.
			asyngetRequest.put(sessionId, waitAck);

			logger.info("当前异步ACK管理器中等待ACK数量：" + asyngetRequest.size());
		}
	}

	@Override
	public void put(Long sessionId, IProtocolMessage message) {
		synchronized (asyngetRequest) {
			WaitAck<IProtocolMessage> waitAck = new WaitAck<IProtocolMessage>();
			waitAck.setStartTime(System.currentTimeMillis());
			waitAck.setTimeOut(ackTimeout);
			waitAck.setValue(message);
			asyngetRequest.put(sessionId, waitAck);

			logger.info("当前异步ACK管理器中等待ACK数量：" + asyngetRequest.size());
		}
	}

	@Override
	public IProtocolMessage getRequest(long sessionid) {
		WaitAck<IProtocolMessage> waitAck;
		synchronized (asyngetRequest) {
			// Removal makes the lookup one-shot: a second call with the same ID returns null, as
			// does a call after execute has expired the entry.
			waitAck = asyngetRequest.remove(sessionid);
		}
		if (waitAck != null) {
			return waitAck.getValue();
		} else {
			return null;
		}
	}

	/**
	 * @param ackTimeout
	 *            the ackTimeout to set
	 */
	public void setAckTimeout(long ackTimeout) {
		this.ackTimeout = ackTimeout;
	}

	/**
	 * @return the ackTimeout
	 */
	public long getAckTimeout() {
		return ackTimeout;
	}

}
