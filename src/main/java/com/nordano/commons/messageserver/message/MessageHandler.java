package com.nordano.commons.messageserver.message;

import com.nordano.commons.messageserver.exception.MessageHandleException;
import com.nordano.commons.spring.ServiceWireHelper;

public abstract class MessageHandler {

	private ServiceWireHelper serviceWireHelper = new ServiceWireHelper();
	/**
	 * Wiring runs in the base constructor, before subclass field initializers and constructor
	 * bodies have run.
	 */
	public MessageHandler() {
		serviceWireHelper.wire(this);
	}

	/**
	 * @return 本处理器所处理的报文种类ID
	 */
	public abstract long getID();

	/**
	 * @return 报文种类掩码
	 */
	public abstract long getMessageMask();

	/**
	 * <P>
	 * Message处理接口
	 * </p>
	 * @param request
	 *            待处理的Message
	 * @throws MessageHandleException
	 * @return 回复Message
	 */
	public abstract Message process(Message request) throws MessageHandleException;

	/**
	 * 判断报文ID是否与本处理器的ID一致
	 * @param data
	 * @return
	 */
	public boolean isAdaptable(Message data) {
		// Matches on the exact ID only; getMessageMask is not consulted here.
		if (data.getID() == this.getID())
			return true;
		else
			return false;
	}
}
