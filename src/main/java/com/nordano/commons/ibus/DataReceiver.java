/*
 * Routes an incoming protocol message to the handler registered for its protocol magic and
 * version, and returns that handler's reply.
 */
package com.nordano.commons.ibus;

import com.nordano.commons.ibus.protocol.IProtocolHandler;
import com.nordano.commons.ibus.protocol.IProtocolHandlerManager;
import com.nordano.commons.ibus.protocol.IProtocolMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据接收器
 * 
 */
public class DataReceiver implements IDataReceiver {
	private Log logger = LogFactory.getLog(DataReceiver.class);

	/**
	 * Must be set through the setter; until then every received call logs an error and returns
	 * null.
	 */
	private IProtocolHandlerManager protocolHandlerManager;

	public IProtocolHandlerManager getProtocolHandlerManager() {
		return protocolHandlerManager;
	}

	public void setProtocolHandlerManager(
			IProtocolHandlerManager protocolHandlerManager) {
		this.protocolHandlerManager = protocolHandlerManager;
	}

	@Override
	public IProtocolMessage received(Connection connection, IProtocolMessage data) {
		// Without a handler manager or a matching handler, the message is dropped after a log
		// entry and null is returned, so callers must accept a null reply.
		if (protocolHandlerManager == null) {
			logger.error("没有协议处理器管理器");
			return null;
		}
		IProtocolHandler handler = protocolHandlerManager
				.getProtocolHandler(data.getProtocolMagic(),
						data.getProtocolVersion());
		if (handler != null) {
			return handler.received(connection, data);
		} else {
			logger.info("没有相关协议处理器");
			return null;
		}
	}
}
