package com.nordano.commons.messageserver.message.dispatcher;

import com.nordano.commons.messageserver.exception.MessageHandleException;
import com.nordano.commons.messageserver.message.Message;
import com.nordano.commons.messageserver.message.MessageHandler;
import com.nordano.commons.messageserver.message.dispatcher.impl.MessageHandlerExecutorScheduleConfig;

/**
 *  消息调度器接口
 * 
 */
public interface IMessageHandlerExecutorSchedule {

	/**
	 * 消息处理
	 * 
	 * @param handler	 handler 
	 * @param msg		 消息
	 * @return 			true/false
	 * @throws MessageHandleException
	 */
	public boolean allocMessageExecutor(MessageHandler handler,Message msg)  throws MessageHandleException;
	
	/**
	 * 	获取调度器配置
	 * @return 配置文件
	 */
	public MessageHandlerExecutorScheduleConfig getConfig();
}
