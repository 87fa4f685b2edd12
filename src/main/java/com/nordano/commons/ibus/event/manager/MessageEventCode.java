package com.nordano.commons.ibus.event.manager;

/**
 * 消息处理事件码
 */
public enum MessageEventCode {
	//消息处理异常
	exception,
	//会话创建
	sessionCreated,
	//会话关闭
	sessionClosed,
	//会话打开
	sessionOpened,
	//提交给服务器
	registed,
	//消息send
	messageSended,
	//消息接受
	messageReceived
}
