package com.nordano.commons.messageserver.message.dispatcher;

import com.nordano.commons.messageserver.exception.MessageHandleException;
import com.nordano.commons.messageserver.message.Message;

/**
 * 分发器接口
 * 
 */
public interface IMessageDispatcher {

	/**
	 * 根据消息类型找到适配的Handler
	 * 	处理消息
	 * 返回符合类型的一个特定标准
	 * @param data		 接收消息
	 * @param mode 		 进入执行器的方式   同步 SYN  异步  ASYN
	 * @return 			响应消息
	 * @throws MessageHandleException
	 */
	public Message process(Message data,MessageDispatcherMode mode) throws MessageHandleException;
	
	/**
	 * 根据消息类型找到适配的Handler
	 * 	处理消息
	 * @param data				接收消息
	 * @param mode				进入执行器的方式 同步 SYN 异步 ASYN
	 * @return					响应消息
	 * @throws MessageHandleException
	 */
	public Message processRelay(Message data,MessageDispatcherMode mode) throws MessageHandleException;
	
	/**
	 * 根据消息类型找到适配的Handler
	 * 	处理消息
	 * @param destAddress				目的地址
	 * @param data						接收消息
	 * @param mode						进入执行器的方式 同步 SYN  异步 ASYN
	 * @throws MessageHandleException
	 */
	public void processRespRelay(long destAddress,Message data,MessageDispatcherMode mode) throws MessageHandleException;
	
}
