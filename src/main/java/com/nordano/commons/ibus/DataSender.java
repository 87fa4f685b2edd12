/*
 * Sends a message by writing it to the given connection; a null connection, such as one that could
 * not be opened, is only logged at debug level.
 */
package com.nordano.commons.ibus;

import com.nordano.commons.ibus.protocol.IProtocolMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据发送器
 * 
 */
public class DataSender implements IDataSender {
	private Log logger = LogFactory.getLog(DataSender.class);

	@Override
	public void send(Connection connection, IProtocolMessage data) {
		if (connection != null) {
			connection.write(data);
		} else {
			logger.debug("无法建立连接");
		}
	}
}
