package com.nordano.commons.messageserver.message.dispatcher;

/**
 * 消息处理分发器模式
 * 
 */
public enum MessageDispatcherMode {
	
	/**
	 * 同步
	 */
	SYN,
	
	/**
	 * 异步
	 */
	ASYN
};
