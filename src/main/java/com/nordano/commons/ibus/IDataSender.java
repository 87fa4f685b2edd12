/*
 * Writes a protocol message over a given connection.
 */
package com.nordano.commons.ibus;

import com.nordano.commons.ibus.protocol.IProtocolMessage;

/**
 * 消息发送
 * 
 */
public interface IDataSender {
	public void send(Connection connection, IProtocolMessage data);
}
