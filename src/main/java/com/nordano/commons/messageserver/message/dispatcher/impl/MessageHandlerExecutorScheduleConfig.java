/*
 * A serializable holder of thread-pool limits with defaults of 10 threads per executor, 0 minimum,
 * 100 maximum and 60000 ms (60 s) keep-alive for idle threads. The class has getters only.
 */
package com.nordano.commons.messageserver.message.dispatcher.impl;

import java.io.Serializable;

/**
 * 调度器线程池配置
 */
public class MessageHandlerExecutorScheduleConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 同一执行器的最大线程数 */
	private int maxSameThreadSize = 10;

	/** 最小线程数 */
	private int minThreadSize = 0;

	/** 空闲线程存活时间，毫秒 */
	private long keepAliveTime = 60000;

	/** 最大线程数 */
	private int maxThreadSize = 100;

	public int getMaxSameThreadSize() {
		return maxSameThreadSize;
	}

	public int getMinThreadSize() {
		return minThreadSize;
	}

	public long getKeepAliveTime() {
		return keepAliveTime;
	}

	public int getMaxThreadSize() {
		return maxThreadSize;
	}
}
