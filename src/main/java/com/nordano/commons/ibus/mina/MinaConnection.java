/*
 * Connection backed by a MINA IoSession, recording whether the session was accepted from a peer
 * (passive) or opened here. Writes and connected checks go to the session while it is set. close
 * closes it and clears the field, after which isConnected returns false and write does nothing.
 * Two instances are equal when their sessions are equal; when either session is missing, they are
 * equal when their source and destination addresses are the same objects.
 */
package com.nordano.commons.ibus.mina;

import com.nordano.commons.ibus.Connection;
import com.nordano.commons.messageserver.message.Address;

import org.apache.mina.common.IoSession;

public class MinaConnection extends Connection{
	protected IoSession connection;
	private boolean isPassive; 
	public IoSession getConnection() {
		return connection;
	}

	public void setConnection(IoSession connection) {
		this.connection = connection;
	}
	public MinaConnection(Address srcAddress,Address destAddress,IoSession ioSession,boolean isPassive) {
		super(srcAddress,destAddress);
		this.connection = ioSession;
		this.isPassive = isPassive;
		
	}

	@Override
	public void close() {		
		System.err.println(this);
		if(connection!=null)
			connection.close();
		connection = null;
	}

	@Override
	public boolean isConnected() {
		if(connection!=null)
			return connection.isConnected();
		else
			return false;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof MinaConnection){
			MinaConnection destCon = (MinaConnection)obj;
			IoSession ios = destCon.getConnection();
			if(ios!=null && connection!=null){
				return connection.equals(ios);
			}else{
				return this.getSrcAddress()==destCon.getSrcAddress() && this.getDestAddress()==destCon.getDestAddress();
			}
		}
		return false;
	}

	@Override
	public int hashCode() {	
		return connection.hashCode();
	}



	@Override
	public void write(Object obj) {		
		// A write to a disconnected or cleared session is dropped without notice.
		if(connection!=null && connection.isConnected())
			connection.write(obj);
	}

	@Override
	public boolean isPassive() {
		return isPassive;
	}
}
