package com.nordano.commons.ibus.protocol;

import java.util.Collection;

/**
 * One handler per magic/version pair. In DefaultProtocolHandlerManager, registering the same pair
 * again replaces the earlier handler.
 */
public interface IProtocolHandlerManager
{
	/**
	 * 功能:根据特征码和版本编号找到处理器
	 *@param protocolMagic int 协议特征码
	 *@param protocolVersion int 协议版本号
	 *@return IProtocolHandler 协议处理器对象
	 */
	public abstract  IProtocolHandler getProtocolHandler(int protocolMagic, int protocolVersion);

	/**
	 * 功能:根据特征码和版本编号注册协议处理器
	 *@param protocolMagic int 协议特征码
	 *@param protocolVersion int 协议版本号
	 *@param handler IProtocolHandler 协议处理器对象
	 *@return int 状态码
	 */
	public abstract int registerProtocolHandler(int protocolMagic, int protocolVersion, IProtocolHandler handler);

	/**
	 * 功能：根据特征码和版本编号注销当前协议处理器
	 *@param protocolMagic int 协议特征码
	 *@param protocolVersion int 协议版本号
	 *@return int 状态码
	 */
	public abstract int removeProtocolHandler(int protocolMagic, int protocolVersion);
	
	public abstract Collection<IProtocolHandler> getAll();
}
