/*
 * Pairs a MessageEventCode with a typed payload, both changeable through setters, as the unit that
 * MessageEventManager.fireEvent hands to each MessageEventListener. toString prints both the code
 * and the payload for debug logging.
 */
package com.nordano.commons.ibus.event.manager;

/**
 * 消息管理处理事件
 */
public class MessageEvent<T> {
	/**
	 * 事件码
	 */
	private MessageEventCode messageCode;
	/**
	 * 消息数据
	 */
	private T eventValue;	
	
	public MessageEvent(MessageEventCode messageCode,T eventValue) {
		super();
		this.messageCode = messageCode;
		this.eventValue = eventValue;
	}


	public void setEventValue(T eventValue) {
		this.eventValue = eventValue;
	}
	public T getEventValue() {
		return eventValue;
	}
	public void setMessageCode(MessageEventCode messageCode) {
		this.messageCode = messageCode;
	}
	public MessageEventCode getMessageCode() {
		return messageCode;
	}
	@Override
	public String toString() {
		return String.format("事件码：%s,事件数据:%s",messageCode,eventValue);
	}		
}
