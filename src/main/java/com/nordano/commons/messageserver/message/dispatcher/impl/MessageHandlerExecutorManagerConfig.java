package com.nordano.commons.messageserver.message.dispatcher.impl;

import java.io.Serializable;

/**
 * 执行器管理器的配置
 * 
 */
public class MessageHandlerExecutorManagerConfig implements Serializable {
	
	/**
	 * Defaults allow 0 to 100 executors. The setters store values as given, with no range check.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 最小执行器数
	 */
	private int minExecutorNum = 0;
	
	/**
	 * 最大执行器数
	 */
	private int maxExecutorNum = 100;
	
	/**
	 * 设置 最大执行器数
	 * 
	 * @param maxExecutorNum  最大执行器数
	 */
	public void setMaxExecutorNum(int maxExecutorNum) {
		this.maxExecutorNum = maxExecutorNum;
	}

	/**
	 * 设置 最小执行器数
	 * 
	 * @param minExecutorNum 最小执行器数
	 */
	public void setMinExecutorNum(int minExecutorNum) {
		this.minExecutorNum = minExecutorNum;
	}

	/**
	 * 获取最大执行器数
	 * 
	 * @return 最大执行器数
	 */
	public int getMaxExecutorNum() {
		return maxExecutorNum;
	}

	/**
	 * 获取最小执行器数
	 * 
	 * @return 最小执行器数
	 */
	public int getMinExecutorNum() {
		return minExecutorNum;
	}
}
