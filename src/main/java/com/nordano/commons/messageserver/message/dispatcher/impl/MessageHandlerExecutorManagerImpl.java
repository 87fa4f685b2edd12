/*
 * Maps each message handler to the executor that bundles it, so the schedule can find the queue
 * where that handler's messages belong. The map is filled only by setMessageHandlerExecutors, and
 * getExecutor just reads it.
 */
package com.nordano.commons.messageserver.message.dispatcher.impl;

import com.nordano.commons.messageserver.message.MessageHandler;
import com.nordano.commons.messageserver.message.dispatcher.IMessageHandlerExecutor;
import com.nordano.commons.messageserver.message.dispatcher.IMessageHandlerExecutorManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 *  Executor的管理 ，以接口IMessageHandlerExecutorManager 的方式提供出来
 * 
 */
public class MessageHandlerExecutorManagerImpl implements
		IMessageHandlerExecutorManager {

	public MessageHandlerExecutorManagerConfig config = new MessageHandlerExecutorManagerConfig();
	
	public Collection<IMessageHandlerExecutor> messageHandlerExecutors;
	
	private HashMap<MessageHandler,IMessageHandlerExecutor> handlerToExecutorMap = 
			new HashMap<MessageHandler,IMessageHandlerExecutor>();
	
	@Override
	public IMessageHandlerExecutor getExecutor(MessageHandler handler) {
		if (null == handler) {
			return null;
		}
		// The lookup uses the handler's own equals and hashCode; a handler found in no executor
		// gives null.
		return handlerToExecutorMap.get(handler);
	}

	
	/**
	 * 配置文件加载
	 * 
	 * @param config 配置文件
	 */
	public void setConfig(MessageHandlerExecutorManagerConfig config) {
		this.config = config;
	}
        
        /**
	 * 设置执行器，并建立 handler 到执行器的映射
	 * 
	 * @param messageHandlerExecutorList 执行器集合
	 */
	public void setMessageHandlerExecutors(
			Collection<IMessageHandlerExecutor> messageHandlerExecutorList) {
		// A null list is ignored, which keeps the previous executors and map.
		if (null == messageHandlerExecutorList) {
			return;
		}
		messageHandlerExecutors = messageHandlerExecutorList;
		 
                Iterator<IMessageHandlerExecutor> iterator = messageHandlerExecutorList.iterator();
		while (iterator.hasNext()) {
			IMessageHandlerExecutor tmpExecutor = iterator.next();
			// Each executor's handlers must already be set when this runs, because a null
			// collection throws NullPointerException here.
			Collection<MessageHandler> bundledHandlers = tmpExecutor.getHandlers();
                        
			Iterator<MessageHandler> iterator2 = bundledHandlers.iterator();
			while (iterator2.hasNext()) {
				MessageHandler handler = iterator2.next();
				// A handler listed under two executors ends up mapped to the one iterated last;
				// calling the setter again adds entries without clearing the old ones.
				handlerToExecutorMap.put(handler, tmpExecutor);
			}
		}
		
	}
	
	public MessageHandlerExecutorManagerConfig getConfig() {
		return config;
	}

	@Override
	public Collection<IMessageHandlerExecutor> getMessageHandlerExecutors() {
		return messageHandlerExecutors;
	}

	
}
