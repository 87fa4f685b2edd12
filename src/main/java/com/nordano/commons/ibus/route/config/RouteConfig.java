/*
 * Root of the route configuration as XStream reads it: a version attribute plus the RouteAddress
 * elements that RouteManager loads into its map.
 */
package com.nordano.commons.ibus.route.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * <p>Description:路由配置对象</p>
 */
@XStreamAlias("RouteConfig")
public class RouteConfig {
	
	/** 配置版本号 */
	
	@XStreamAsAttribute
	private int versionNo;
	
	/**
	 * Implicit collection, so RouteAddress elements sit directly under RouteConfig with no
	 * wrapper. When there are none the list can stay null, which RouteManager checks for.
	 */
	@XStreamImplicit
	@XStreamAlias("RouteAddress")
	private List<RouteAddress> routeAddresses;

	public int getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(int versionNo) {
		this.versionNo = versionNo;
	}

	public List<RouteAddress> getRouteAddresses() {
		return routeAddresses;
	}

	public void setRouteAddresses(List<RouteAddress> routeAddresses) {
		this.routeAddresses = routeAddresses;
	}
	
	
	
	

}
