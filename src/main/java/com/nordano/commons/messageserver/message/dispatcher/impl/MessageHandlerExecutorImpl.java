/*
 * Holds a bounded message queue plus a group of handlers, and acts as the Runnable that pool
 * threads run to drain that queue. putMessage feeds the queue from the scheduling side, isBusy and
 * isRunning tell the scheduler whether another thread is needed, and run hands each taken message
 * to one handler. The queue exists only after setConfig is called with a non-null config, so until
 * then putMessage returns false.
 */
package com.nordano.commons.messageserver.message.dispatcher.impl;

import com.nordano.commons.messageserver.message.Message;
import com.nordano.commons.messageserver.message.MessageHandler;
import com.nordano.commons.messageserver.message.dispatcher.IMessageHandlerExecutor;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 调度器，根据 xml中的配置，在调度器初始化的过程中 读取配置去加入的handler
 * 
 */
public class MessageHandlerExecutorImpl implements IMessageHandlerExecutor,Comparable<MessageHandlerExecutorImpl> {
	
	private Log logger =  LogFactory.getLog(MessageHandlerExecutorImpl.class);
	
	private Object synObj = new Object();
	
	/**
	 * Counts threads currently inside run; isRunning reads it without the lock, hence volatile.
	 */
	private volatile int threadCount = 0;
	
	private Collection<MessageHandler> handlers;
	
	public MessageHandlerExecutorConfig config = new MessageHandlerExecutorConfig();
	
	private LinkedBlockingQueue<Message> messages = null;
	
	@Override
	public synchronized boolean putMessage(Message message) {
		if(messages!=null){
			// offer does not wait: a full queue returns false at once.
			return messages.offer(message);
		}else{
			return false;
		}
		
	}
	
	@Override
	public synchronized boolean isBusy() {
		// Busy once the queue is at least half full: with maxQueueSize 1000, 500 queued messages
		// give 1000 <= 1000, true.
		return config.getMaxQueueSize() <= (messages.size()*2);
	}

	/**
	 * Several pool threads may run this at once. take() blocks while holding synObj, so they take
	 * messages one at a time. Each message goes to the first adaptable handler only. A handler
	 * exception is logged and the loop goes on; an interrupt ends it.
	 */
	@Override
	public void run() {
		synchronized(synObj){
			threadCount++;
		}
		
		// 循环处理消息
		while (null != handlers) {
			Message tmpMsg = null;
			try {
				synchronized(synObj){
					tmpMsg = messages.take();
					if (null == tmpMsg) {
						break;
					}
				}
			} catch(InterruptedException e1){
				Thread.currentThread().interrupt();
				logger.error("message handler executor 加入message时出错",e1);
				break;
			}
			

			// A message that no handler accepts is dropped without a log entry.
			for (MessageHandler handler : handlers) {
				if (handler.isAdaptable(tmpMsg)) {
					try {
						handler.process(tmpMsg);
					} catch (Exception e) {
						logger.error("message handler executor 处理消息时出错",e);
					}
					break;
				}
			}
		}
		synchronized(synObj){
			threadCount--;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(MessageHandlerExecutorImpl comparedExecutor) {
		// Orders executors by ascending priority; equal priorities compare as 0.
		if (config.getPriority() < comparedExecutor.getConfig().getPriority()) {
			return -1;
		} else if (config.getPriority() == comparedExecutor.getConfig().getPriority()) {
			return 0;
		} else {
			return 1;
		}
	}
	/**
	 * 获取配置信息
	 * 
	 * @return 配置文件
	 */
	public MessageHandlerExecutorConfig getConfig() {
		return config;
	}

	public void setConfig(MessageHandlerExecutorConfig config) {
		if (null == config)
			return;
		this.config = config;
		// A new, empty queue replaces any earlier one, so messages still in the old queue are no
		// longer reached by run.
		messages = new LinkedBlockingQueue<Message>(config.getMaxQueueSize());
	}

	public Collection<MessageHandler> getHandlers() {
		return handlers;
	}

	public void setHandlers(Collection<MessageHandler> handlers) {
		this.handlers = handlers;
	}
	
	@Override
	public int hashCode() {
		String hashName = "";
		// Joins the handlers' hash codes as decimal text and hashes that string, so hashes 12 and
		// 3 give the same result as 1 and 23; handlers must be set first.
		for (MessageHandler messageHandler : handlers) {
			hashName += messageHandler.hashCode(); 
		}
		return hashName.hashCode();
	}
	
	 
	@Override
	public boolean isRunning() {
		return threadCount >0;
	}
}
