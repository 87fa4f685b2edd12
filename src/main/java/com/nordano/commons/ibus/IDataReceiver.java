/*
 * Handles a message arriving on a connection and returns a reply message.
 */
package com.nordano.commons.ibus;

import com.nordano.commons.ibus.protocol.IProtocolMessage;

/**
 * 消息接收
 * 
 */
public interface IDataReceiver {
	public IProtocolMessage received(Connection connection, IProtocolMessage data);

}
