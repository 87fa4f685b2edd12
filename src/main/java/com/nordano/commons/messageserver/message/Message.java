/*
 * Serializable base message that carries the sender address, an Address object, a UID used to
 * match replies to requests, an error code and a timeout flag.
 */
package com.nordano.commons.messageserver.message;

import java.io.Serializable;

public class Message implements Serializable {
	private static final long serialVersionUID = -1598504298172971240L;
	/**
	 * 请求发起者地址
	 */
	private long source;
	
	/**
	 * 地址对象
	 */
	private Address address;
	
	/**
	 * 请求UID 由请求发送端在发送前生成，一般是Session ID，用于回应匹配
	 */
	private Long UID;

	/**
	 * 当该字段不为0时，代表处理失败，由处理端向回复报文中添加错误号
	 */
	private int errorCode;

	/**
	 * 设置请求者超时标志
	 */
	private boolean isTimeOut = false;

	public long getSource() {
		return source;
	}

	public void setSource(long source) {
		this.source = source;
	}

	/**
	 * Boxed, so it is null until setUID is called.
	 */
	public Long getUID() {
		return UID;
	}

	public void setUID(Long uID) {
		UID = uID;
	}

	/**
	 * Always 0 in this class; MessageHandler.isAdaptable compares this value with the handler's
	 * own ID.
	 */
	public long getID() {
		return 0;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isTimeOut() {
		return isTimeOut;
	}

	public void setTimeOut(boolean isTimeOut) {
		this.isTimeOut = isTimeOut;
	}

}
