/*
 * Contract for a byte-stream link: open and close, raw writes and single-byte reads, plus a
 * receive callback.
 */
package com.nordano.commons.communication.serial;

public interface IConnection {
	
	public void open();

	public void close();
	
	public void write(byte[]data, int pos, int len);

	public void write(byte[]data);
	
	public int read() ;
	
	public void setDataReceived(IDataReceived dataReceived);
	
	public IDataReceived getDataReceived();
	
}
