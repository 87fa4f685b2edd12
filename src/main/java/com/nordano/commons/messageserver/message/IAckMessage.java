package com.nordano.commons.messageserver.message;

/**
 * Application级别的消息确认接口。
 */
public interface IAckMessage {
	/*
	 * 应用层里的请求报文和回应报文已经实现了
	 * Serializable，所以IAckMessage接口不需要再继承Serializable
	 */
}
