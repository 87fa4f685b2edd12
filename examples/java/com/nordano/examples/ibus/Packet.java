package com.nordano.examples.ibus;

import com.nordano.commons.ibus.protocol.IProtocolMessage;
import com.nordano.commons.messageserver.message.Message;

import java.io.Serializable;

/** The bus package: header fields plus the carried Message, sent with MINA's serialization codec. */
public class Packet implements IProtocolMessage, Serializable {
	private static final long serialVersionUID = 1L;
	private int magic = 0x0AFC, version, type;
	private long src, relay, dest, session;
	private boolean ack;
	private Message message;

	public Packet(Message message) {
		this.message = message;
		this.type = (int) message.getID();
	}

	public int getProtocolMagic() { return magic; }
	public void setProtocolMagic(int magic) { this.magic = magic; }
	public int getProtocolVersion() { return version; }
	public void setProtocolVersion(int version) { this.version = version; }
	public long getSrcAddress() { return src; }
	public void setSrcAddress(long address) { src = address; }
	public void getRelayAddress() { }
	public long relayAddress() { return relay; }
	public void setRelayAddress(long address) { relay = address; }
	public long getDestAddress() { return dest; }
	public void setDestAddress(long address) { dest = address; }
	public long getSessionID() { return session; }
	public void setSessionID(long sessionId) { session = sessionId; }
	public boolean isACK() { return ack; }
	public void setACK(boolean flag) { ack = flag; }
	public Message getMessage() { return message; }
	public void setMessage(Message message) { this.message = message; }
	public int getMessageType() { return type; }
	public void setMessageType(int type) { this.type = type; }

	public String toString() {
		return String.format("Packet[%08X->%08X session=%d ack=%b %s]", src, dest, session, ack, message);
	}
}
