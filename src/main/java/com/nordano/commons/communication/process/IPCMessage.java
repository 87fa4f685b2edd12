/*
 * Serializable envelope holding an integer message ID and any Serializable payload, converted to
 * and from bytes with Java object serialization for UDP transport. toBytes writes the whole
 * object, and fromBytes reads it back under a class filter; both return null on failure.
 */
package com.nordano.commons.communication.process;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class IPCMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public static IPCMessage fromBytes(byte[] data) {
		try {
			ByteArrayInputStream array = new ByteArrayInputStream(data);
			ObjectInputStream stream = new ObjectInputStream(array);
			// 只接受IPCMessage及其携带的java.lang类型（字符串、数字等）和java.util类型（Map、List、Set、Date等），拒绝其它类
			stream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(IPCMessage.class.getName() + ";java.lang.*;java.util.*;!*"));
			return (IPCMessage) stream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	protected int messgeID; // 消息ID
	protected Serializable args; // 消息内容

	public byte[] toBytes() {
		try {
			ByteArrayOutputStream array = new ByteArrayOutputStream();
			ObjectOutputStream stream = new ObjectOutputStream(array);
			stream.writeObject(this);
			return array.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return the 消息ID
	 */
	public int getMessgeID() {
		return messgeID;
	}

	/**
	 * @param messgeID
	 *            the 消息ID to set
	 */
	public void setMessgeID(int messgeID) {
		this.messgeID = messgeID;
	}

	/**
	 * @return the args
	 */
	public Serializable getArgs() {
		return args;
	}

	/**
	 * @param args
	 *            the args to set
	 */
	public void setArgs(Serializable args) {
		this.args = args;
	}
}
