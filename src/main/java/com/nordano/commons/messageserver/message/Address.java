/*
 * Holds a message's logical address as a long and prints it with the application's device ID
 * format.
 */
package com.nordano.commons.messageserver.message;

import com.nordano.commons.application.Application;

public class Address {
	private  long logicAddress;

	public long getLogicAddress()
	{
		return logicAddress;
	}
	public void setLogicAddress(long address)
	{
		logicAddress=address;
	}
	public Address(long logicAddress)
	{
		this.logicAddress=logicAddress;
	}
	public Address()
	{
		
	}
	/**
	 * The printed text carries only the logical address and states that there is no network
	 * address.
	 */
	@Override
	/**
	 * 显示地址信息
	 **/
	public String toString()
	{
		//地址不应该有网络和应用信息
		return "逻辑地址["+String.format(Application.getDeviceIdFormat(),getLogicAddress())+"] "+"无网络地址";
	}
}
