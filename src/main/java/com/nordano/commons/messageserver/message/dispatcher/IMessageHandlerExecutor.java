package com.nordano.commons.messageserver.message.dispatcher;

import com.nordano.commons.messageserver.message.Message;
import com.nordano.commons.messageserver.message.MessageHandler;
import com.nordano.commons.messageserver.message.dispatcher.impl.MessageHandlerExecutorConfig;

import java.util.Collection;

/**
 *  执行器接口
 * 
 */
public interface IMessageHandlerExecutor extends Runnable {

	/**
	 *  添加消息
	 * 
	 * @param message	 消息
	 * @return 			 是否添加成功
	 */
	public boolean putMessage(Message message);
	
	/**
	 * 是否繁忙
	 * 
	 * @return 结果 true/false
	 */
	public boolean isBusy();
	
	/**
	 * 获取hadler实例
	 * 
	 * @return handler list
	 */
	public Collection<MessageHandler> getHandlers();
	
	/**
	 * 获取config
	 * 
	 * @return 配置信息
	 */
	public MessageHandlerExecutorConfig getConfig();
	
	/**
	 * 是否在运行
	 * @return 执行队列是否有消息并在执行
	 */
	public boolean isRunning();
}
