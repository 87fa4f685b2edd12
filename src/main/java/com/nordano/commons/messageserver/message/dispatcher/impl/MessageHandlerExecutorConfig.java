package com.nordano.commons.messageserver.message.dispatcher.impl;

import java.io.Serializable;

/**
 * 调度器配置信息
 * 
 */
public class MessageHandlerExecutorConfig implements Serializable {
	
	/**
	 * priority is passed to Thread.setPriority for this executor's threads, so it must lie in
	 * 1..10.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 级别
	 */
	private int priority = 5;
	
	/**
	 * 最大队列的长度
	 */
	private int maxQueueSize = 1000;
	
	/**
	 * 是否持久化，默认不持久化
	 */
	private boolean writeToDisk = false;

	/**
	 * 获取级别
	 * 
	 * @return 级别
	 */
	public int getPriority() {
		return priority;
	}



	/**
	 * 设置级别
	 * 
	 * @param priority 级别
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * 获取 最大队列长度
	 * 
	 * @return 最大队列长度
	 */
	public int getMaxQueueSize() {
		return maxQueueSize;
	}

	/**
	 * 设置最大队列长度
	 * 
	 * @param maxQueueSize 最大队列长度
	 */
	public void setMaxQueueSize(int maxQueueSize) {
		// Takes effect only through MessageHandlerExecutorImpl.setConfig, which sizes the queue
		// with it. It must be positive.
		this.maxQueueSize = maxQueueSize;
	}

	/**
	 * 是否持久化，默认不持久化
	 * 
	 * @return true or false 持久化true
	 */
	public boolean isWriteToDisk() {
		return writeToDisk;
	}

	/**
	 * 设置 持久化属性 true
	 * @param writeToDisk 是否持久化
	 */
	public void setWriteToDisk(boolean writeToDisk) {
		this.writeToDisk = writeToDisk;
	}
}
