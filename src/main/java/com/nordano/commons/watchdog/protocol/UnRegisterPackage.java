/*
 * Carries a watchdog unregister command as the UNREGISTER code and a client ID, laid out like the
 * feed package as two big-endian ints in eight bytes.
 */
package com.nordano.commons.watchdog.protocol;

import com.nordano.commons.communication.tcp.IPackage;
import com.nordano.commons.watchdog.WatchDog;

import java.nio.ByteBuffer;

public class UnRegisterPackage implements IPackage {

	private int commandType;
	private int clientID;

	/**
	 * The client ID default stays only until setClientID replaces it, as WatchDog.UnRegister does.
	 */
	public UnRegisterPackage() {
		this.commandType = WatchDog.UNREGISTER;
		this.clientID = 666;
	}

	@Override
	public byte[] toByte() {
		ByteBuffer buff = ByteBuffer.allocate(8);
		buff.putInt(commandType);
		buff.putInt(clientID);
		return buff.array();
	}

	/**
	 * Expects at least eight bytes in toByte's order; fewer throws BufferUnderflowException.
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
	 * Only the command type is compared, so client IDs never affect equality.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof UnRegisterPackage)) {
			return false;
		}
		UnRegisterPackage pkg = (UnRegisterPackage) obj;
		return getCommandType() == pkg.getCommandType();
	}
}
