package com.nordano.commons.messageserver.message;

import com.nordano.commons.messageserver.exception.MessageHandleException;

/**
 * <p>
 * 请求（发送）端用的回应处理接口
 * </p>
 */
public interface IResponseHandler {
	/**
	 * 
	 * 本方法由请求端调用，处理回应报文。
	 * 
	 * @param key
	 *            对应请求报文的UID或Session ID
	 * @param request
	 *            请求报文
	 * @param response
	 *            回答报文
	 * @return
	 * @throws MessageHandleException
	 */
	public Object process(long key, Message request, Message response) throws MessageHandleException;

	/**
	 * 判断equal的方法
	 * 
	 * @param Request2
	 * @return
	 */
	@Override
	public boolean equals(Object Request2);

	/**
	 * 判断本处理器能否处理该报文
	 * 
	 * @param msg
	 * @return
	 */
	public boolean isAdaptable(Message msg);
}
