/*
 * Holds a MINA IoSession together with an untyped payload, both fixed by the constructor with
 * getters only.
 */
package com.nordano.commons.ibus.event.manager;

import org.apache.mina.common.IoSession;

/**
 * 消息事件数据：会话及其消息（或异常原因）
 */
public class EventData {
	private IoSession session;
	private Object data;

	public EventData(IoSession session, Object data) {
		this.session = session;
		this.data = data;
	}

	public IoSession getSession() {
		return session;
	}

	public Object getData() {
		return data;
	}
}
