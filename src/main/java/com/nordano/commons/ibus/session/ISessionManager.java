/*
 * Contract for matching ACKs to sessions: a caller blocks in getAck for up to a timeout, while
 * another thread delivers the ACK through putAck under the same session ID.
 */
package com.nordano.commons.ibus.session;

import com.nordano.commons.ibus.protocol.IProtocolMessage;
import com.nordano.commons.messageserver.message.IMessageReceivedListener;

public interface ISessionManager {
	/**
	 * 根据SESSION ID 获取被阻塞的期待ACK，如果超时；则返回NULL，否则返回IProtocolMessage。
	 * @param sessionid
	 * @param timeout
	 * @return
	 */
	public IProtocolMessage getAck(long sessionid, long timeout);
	
	public void putAck(long sessionid, IProtocolMessage message);
	
	public void registerListener(long sessionid, IMessageReceivedListener listener);
}
