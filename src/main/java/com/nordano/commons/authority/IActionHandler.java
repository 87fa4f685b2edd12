package com.nordano.commons.authority;

/**
 * @brief 
 *
 * 功能处理器接口，描述了如何实现用户自定义功能需要实现的方法
 *
 * @note
 *
 *
 */
public interface IActionHandler {
	
	/**
	 * 执行操作，具体使用此方法来操作自定义功能
	 */
	public void execute();
}
