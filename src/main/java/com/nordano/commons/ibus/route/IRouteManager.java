package com.nordano.commons.ibus.route;

import com.nordano.commons.ibus.route.config.RouteConfig;
import com.nordano.commons.messageserver.message.Address;

/**
 * <p>Description:路由管理器接口</p>
 */
public interface IRouteManager {
	
	
	/***
	 * 根据逻辑地址获取物理地址
	 */
	Address getAdress(long logicAddress);
	
	
	/**
	 * 根据源地址 与 目的地址 取出下一跳地址
	 * 
	 * @param srcAddress    3级码:一级码 6 级码:一级码 二级码 9 级码   12级码  如果源地址不是3级码  则 低位按0补齐
	 */
	
	Address getRouteAddress(long srcAddress,long destAddress);
	
	
	
	/**
	 * Loads route entries from config. RouteManager loads them from RouteConfigLoader when config
	 * is null.
	 */
	void reset(RouteConfig config);
	

}
