package com.nordano.commons.messageserver.message.dispatcher.impl;

import java.io.Serializable;

/**
 *  管理器配置信息
 * 
 */
public class MessageHandlerManagerConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Both limits default to 0 when not set. This class only stores them.
	 */
	private int maxHandlerNum;
	
	private int maxSameHandlerNum;
	
	/**
	 * 获取最大 handler 数量
	 * @return 数量
	 */
	public int getMaxHandlerNum() {
		return maxHandlerNum;
	}

	 /**
	  * 设置handler最大数量
	  * @param maxHandlerNum 最大数量
	  */
	public void setMaxHandlerNum(int maxHandlerNum) {
		this.maxHandlerNum = maxHandlerNum;
	}

	/**
	 * 获取最大相同 handler 数量
	 * @return 最大相同 handler 数量
	 */
	public int getMaxSameHandlerNum() {
		return maxSameHandlerNum;
	}

	 /**
	  * 设置相同的handler最大数量  maxSameHandlerNum
	  * @param maxSameHandlerNum 最大数量
	  */
	public void setMaxSameHandlerNum(int maxSameHandlerNum) {
		this.maxSameHandlerNum = maxSameHandlerNum;
	}
	
}
