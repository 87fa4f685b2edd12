/*
 * Callback handed each MessageEvent fired under a code it was registered for.
 */
package com.nordano.commons.ibus.event.manager;

/**
 * 消息处理事件监听器(需开发者编写)
 */
public interface MessageEventListener<T>{
	public void onEvent(MessageEvent<T> event);
}
