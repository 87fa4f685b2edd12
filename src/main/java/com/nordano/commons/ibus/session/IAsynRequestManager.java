/*
 * Contract for storing a request message under a session ID, with a given or default timeout, and
 * taking it back later by that ID.
 */
package com.nordano.commons.ibus.session;

import com.nordano.commons.ibus.protocol.IProtocolMessage;

public interface IAsynRequestManager {
	public void put(Long sessionId, IProtocolMessage message, long timeout);
	public void put(Long sessionId, IProtocolMessage message);


	/**
	 * 根据SESSION ID返回中断的请求报文。
	 * 
	 * @param sessionid
	 * @return 被阻塞的IProtocolMessage消息。
	 */
	public IProtocolMessage getRequest(long sessionid);
}
