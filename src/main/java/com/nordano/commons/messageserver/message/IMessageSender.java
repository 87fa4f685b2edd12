/*
 * Contract for sending a Message to a destination address, either waiting for the reply or
 * asynchronously with an optional reply listener.
 */
package com.nordano.commons.messageserver.message;

public interface IMessageSender {
	/**
	 * 同步发送，返回回应报文
	 * @param destAddress
	 * @param message
	 */
	public abstract Message send(long destAddress, Message message);
	public abstract void asyncsend(long destAddress, Message message,IMessageReceivedListener recievedListener);
	public abstract void asyncsend(long destAddress, Message message);
}
