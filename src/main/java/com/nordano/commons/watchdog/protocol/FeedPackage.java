/*
 * Carries a watchdog feed command as two ints, the FEED code and a client ID, turned into and read
 * back from eight big-endian bytes.
 */
package com.nordano.commons.watchdog.protocol;

import com.nordano.commons.communication.tcp.IPackage;
import com.nordano.commons.watchdog.WatchDog;

import java.nio.ByteBuffer;

public class FeedPackage implements IPackage {

	private int commandType;
	private int clientID;

	public FeedPackage() {
		this.commandType = WatchDog.FEED;
		this.clientID = 345;
	}

	/**
	 * Writes commandType and then clientID, four bytes each, which fills the eight-byte buffer
	 * exactly.
	 */
	@Override
	public byte[] toByte() {
		ByteBuffer buff = ByteBuffer.allocate(8);
		buff.putInt(commandType);
		buff.putInt(clientID);
		return buff.array();
	}

	/**
	 * Reads in the same order as toByte. Fewer than eight bytes throws BufferUnderflowException,
	 * and any bytes past eight are ignored.
	 */
	@Override
	public void setTcpPkgByBytes(byte[] tcpPkgBytes) {
		ByteBuffer buff = ByteBuffer.wrap(tcpPkgBytes);
		commandType = buff.getInt();
		clientID = buff.getInt();
	}

	@Override
	public int getPackageLength() {
		return 8;
	}

	@Override
	public void setSourceIp(String srcIp) {
	}

	@Override
	public String getSourceIp() {
		return null;
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	public int getClientID() {
		return clientID;
	}

	public void setClientID(int clientID) {
		this.clientID = clientID;
	}

	/**
	 * Compares only the command type, so two feed packages with different client IDs are equal.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof FeedPackage)) {
			return false;
		}
		FeedPackage pkg = (FeedPackage) obj;
		return getCommandType() == pkg.getCommandType();
	}
}
