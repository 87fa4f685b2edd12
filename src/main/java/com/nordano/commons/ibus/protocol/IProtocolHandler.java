/*
 * A message sender that also takes each package arriving on a connection, and whose received
 * method may return a reply package.
 */
package com.nordano.commons.ibus.protocol;

import com.nordano.commons.ibus.Connection;
import com.nordano.commons.messageserver.message.IMessageSender;

public interface IProtocolHandler extends IMessageSender{

	public abstract IProtocolMessage received(Connection connection, IProtocolMessage message);
}
