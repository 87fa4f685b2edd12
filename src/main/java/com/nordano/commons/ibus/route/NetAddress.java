/*
 * An Address that also carries the socket endpoint for its logical address; RouteManager fills it
 * in from the route configuration.
 */
package com.nordano.commons.ibus.route;

import com.nordano.commons.application.Application;
import com.nordano.commons.messageserver.message.Address;

import java.net.InetSocketAddress;

/**
 * <p>Description:网络传输地址</p>
 */
public class NetAddress extends Address {
	
	
	private InetSocketAddress netAddress;

	public InetSocketAddress getNetAddress() {
		return netAddress;
	}


	public void setNetAddress(InetSocketAddress netAddress) {
		this.netAddress = netAddress;
	}
	
	public NetAddress(long logicAddress){
		super(logicAddress);
	}

	@Override
	public String toString() {
		// Prints the logical address in the application's device-id format; the socket part shows
		// null if it was never set.
		return "逻辑地址["+String.format(Application.getDeviceIdFormat(), this.getLogicAddress())+"] 网络地址["+netAddress+"]";
	}
	
	

}
