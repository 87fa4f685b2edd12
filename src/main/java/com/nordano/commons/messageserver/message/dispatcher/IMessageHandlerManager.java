package com.nordano.commons.messageserver.message.dispatcher;

import com.nordano.commons.messageserver.message.IResponseHandler;
import com.nordano.commons.messageserver.message.Message;
import com.nordano.commons.messageserver.message.MessageHandler;
import com.nordano.commons.messageserver.message.dispatcher.impl.MessageHandlerManagerConfig;

import java.util.Collection;

/**
 *  管理器接口
 * 
 */
public interface IMessageHandlerManager {

	/**
	 * 注册调度器
	 * @param handler 调度器
	 * @return 是否成功
	 */
	public boolean registerMessageHandler(MessageHandler handler);
	
	/**
	 * 移除 执行器
	 * @param handler 调度器
	 * @return 是否成功
	 */
	public boolean unRegisterMessageHandler(MessageHandler handler);
	
	/**
	 * 移除执行器
	 * @param id 调度器 id
	 * @return 是否成功
	 */
	public boolean unRegisterMessageHandler(long id);
	
	/**
	 * 获取 handler
	 * @param msg 消息 Message 
	 * @return 调度器
	 */
	public MessageHandler getMessageHandler(Message msg);
	
	/**
	 * 获取 转发handler
	 * @param msg 消息 Message 
	 * @return 调度器
	 */
	public MessageHandler getRelayMessageHandler(Message msg);
	
	/**
	 * 获取 转发handler
	 * @param msg 消息 Message 
	 * @return 调度器
	 */
	public IResponseHandler getRelayRespMessageHandler(Message msg);
	
	/**
	 * 合并所有 调度器
	 * @param handlers 调度器MessageHandler 集合
	 */
	public void mergeMessageHandler(Collection<MessageHandler> handlers);
	
	/**
	 * 获取配置信息
	 * @return 配置文件
	 */
	public MessageHandlerManagerConfig getConfig();
}
