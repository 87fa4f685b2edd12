package com.nordano.examples.ibus;

import com.nordano.commons.messageserver.message.Message;
import com.nordano.commons.messageserver.message.MessageHandler;

/** Handles message ID 1: answers with the node's name and the request text. */
public class EchoHandler extends MessageHandler {
	public static final long ID = 1;
	private final String node;

	public EchoHandler(String node) {
		this.node = node;
	}

	public long getID() { return ID; }
	public long getMessageMask() { return 0xFFFF; }

	public Message process(Message request) {
		return new TextMessage(ID, node + " answers: " + ((TextMessage) request).getText());
	}
}
