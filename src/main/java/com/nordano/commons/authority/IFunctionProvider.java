package com.nordano.commons.authority;

/**
 * @brief 
 *
 * 功能提供器接口，所有功能需要实现的接口
 *
 * @note
 *
 *
 */
public interface IFunctionProvider {
	
}
