/*
 * Describes one bus package: protocol magic and version, source, relay and destination node
 * addresses, a session ID, an ACK flag, a message type and the carried Message. Handlers set these
 * after building and read them to answer, relay or match replies.
 */
package com.nordano.commons.ibus.protocol;

import com.nordano.commons.messageserver.message.Message;

/**
 * Session ID pairs a request with its ACK. An ACK keeps the requester in srcAddress and the
 * responder in destAddress.
 */
public interface IProtocolMessage {
	
	public abstract int getProtocolMagic();

	public abstract void setProtocolMagic(int protocolMagic);

	public abstract int getProtocolVersion();

	public abstract void setProtocolVersion(int protocolVersion);
	
	public abstract long getSrcAddress();
	
	public abstract void setSrcAddress(long address);
	
	public abstract void getRelayAddress();
	public abstract void setRelayAddress(long address);

	public abstract long getDestAddress();

	public abstract void setDestAddress(long address);
	
	public abstract long getSessionID();

	public abstract void setSessionID(long sessionId);
	
	/**
	 * True on replies; handlers route these back toward srcAddress instead of dispatching them.
	 */
	public abstract boolean isACK();

	public abstract void setACK(boolean flag);

	public abstract Message getMessage();
	public abstract void setMessageType(int type) ;
	public abstract int getMessageType() ;

	public abstract void setMessage(Message message);

}
