/*
 * Turns a message into a protocol package. Callers then set its addresses and session.
 */
package com.nordano.commons.ibus.protocol;

import com.nordano.commons.messageserver.message.Message;

public interface IProtocolMessageBuilder {
	public abstract IProtocolMessage buildProtocolMessage(Message message);
}
