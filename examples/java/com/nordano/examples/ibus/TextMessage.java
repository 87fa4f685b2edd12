package com.nordano.examples.ibus;

import com.nordano.commons.messageserver.message.Message;

/** A Message with an ID (the handler key) and a text. */
public class TextMessage extends Message {
	private static final long serialVersionUID = 1L;
	private final long id;
	private final String text;

	public TextMessage(long id, String text) {
		this.id = id;
		this.text = text;
	}

	public long getID() { return id; }
	public String getText() { return text; }
	public String toString() { return "TextMessage(" + id + ", \"" + text + "\")"; }
}
