/*
 * Callback given each chunk of bytes read from a connection.
 */
package com.nordano.commons.communication.serial;

public interface IDataReceived {
	public void received(byte[]data);
}
