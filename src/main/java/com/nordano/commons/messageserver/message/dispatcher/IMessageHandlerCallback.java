package com.nordano.commons.messageserver.message.dispatcher;

import com.nordano.commons.messageserver.message.Message;

/**
 *  消息处理后回调接口
 * 
 */
public interface IMessageHandlerCallback {
	
	/**
	 * 响应消息返回给客户完成调用
	 * @param req  	请求消息
	 * @param resp  回复消息
	 */
	public void finish(Message req,Message resp);
	
	/**
	 * 出现异常调用
	 * @param req 	请求消息
	 * @param ex  	异常
	 */
	public void error(Message req,Exception ex);
}
