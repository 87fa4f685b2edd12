package com.nordano.commons.messageserver.message.dispatcher;

import com.nordano.commons.messageserver.message.MessageHandler;
import com.nordano.commons.messageserver.message.dispatcher.impl.MessageHandlerExecutorManagerConfig;

import java.util.Collection;

/**
 * 执行器管理器接口
 * 
 */
public interface IMessageHandlerExecutorManager {

	/**
	 * 获取 指定的执行器
	 * 
	 * @param  handler 	handler
	 * @return 			执行器
	 */
	public IMessageHandlerExecutor getExecutor(MessageHandler handler);
	
	/**
	 * 获得所有注册的执行器
	 * 
	 * @return 所有注册的执行器
	 */
	public Collection<IMessageHandlerExecutor> getMessageHandlerExecutors();
	
	/**
	 * 获取配置文件
	 * 
	 * @return config config
	 */
	public MessageHandlerExecutorManagerConfig getConfig();
	
}
