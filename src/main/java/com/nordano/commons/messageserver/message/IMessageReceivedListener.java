package com.nordano.commons.messageserver.message;

/**
 * Receives either the reply paired with its request or a timeout notice for that request.
 */
public interface IMessageReceivedListener {
	/**
	 * <p>异步回应监听器通常在发送请求到产生回应间跨度较长的情形下,用来处理回应报文</p>
	 * <p>本接口在@see{@link IMessageSender#asyncsend}方法中作为参数.</p>
	 * 
	 * @param request 由本节点发送的、导致回应报文产生的请求报文
	 * @param response 对应request的回应报文
	 */
	public void messageReceived(Message request, Message response);
	/**
	 * 超时时调用本方法
	 * @param request
	 */
	public void timeout(Message request);
}
