/*
 * Carries a watchdog register command as six ints followed by a 256-char command line. It is
 * written in that order to a fixed 536-byte big-endian block and parsed back from one. The
 * defaults set in the constructor stay unless a setter replaces them before toByte.
 */
package com.nordano.commons.watchdog.protocol;

import com.nordano.commons.communication.tcp.IPackage;
import com.nordano.commons.watchdog.WatchDog;

import java.nio.ByteBuffer;

public class RegisterPackage implements IPackage {
	private int commandType;
	private int clientID;
	private int connectType;
	private int mode;
	private int processID;
	private int interval;
	private char[] commandLine;

	public RegisterPackage() {
		this.commandType = WatchDog.REGISTER;
		this.clientID = 2;
		this.connectType = 3;
		this.mode = 4;
		this.processID = 5;
		this.interval = 6;
		this.commandLine = new char[256];
	}

	@Override
	public byte[] toByte() {
		// 536 bytes is six four-byte ints (24) plus 256 two-byte chars (512). A shorter command
		// line leaves the tail zero: "test" fills bytes 24 to 31, and bytes 32 to 535 stay zero.
		// More than 256 chars throws BufferOverflowException.
		ByteBuffer buff = ByteBuffer.allocate(536);
		buff.putInt(commandType);
		buff.putInt(clientID);
		buff.putInt(connectType);
		buff.putInt(mode);
		buff.putInt(processID);
		buff.putInt(interval);
		for (int i = 0; i < commandLine.length; i++) {
			buff.putChar(commandLine[i]);
		}
		return buff.array();
	}

	/**
	 * Equality looks only at the command type, not at client ID or any other field.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof RegisterPackage)) {
			return false;
		}
		RegisterPackage pkg = (RegisterPackage) obj;
		return getCommandType() == pkg.getCommandType();
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getProcessID() {
		return processID;
	}

	public void setProcessID(int processID) {
		this.processID = processID;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public char[] getCommandLine() {
		return commandLine;
	}

	public void setCommandLine(char[] commandLine) {
		this.commandLine = commandLine;
	}

	public int getPackageLength() {
		return 536;
	}

	@Override
	public void setTcpPkgByBytes(byte[] tcpPkgBytes) {
		ByteBuffer buff = ByteBuffer.wrap(tcpPkgBytes);
		commandType = buff.getInt();
		clientID = buff.getInt();
		connectType = buff.getInt();
		mode = buff.getInt();
		processID = buff.getInt();
		interval = buff.getInt();
		// Always reads exactly 256 chars into a fresh array, so the parsed command line keeps any
		// trailing zero chars. Input shorter than 536 bytes throws BufferUnderflowException.
		commandLine = new char[256];
		for (int i = 0; i < commandLine.length; i++) {
			commandLine[i] = buff.getChar();
		}
	}

	@Override
	public void setSourceIp(String srcIp) {
	}

	public String getSourceIp() {
		return null;
	}

	public int getClientID() {
		return clientID;
	}

	public void setClientID(int clientID) {
		this.clientID = clientID;
	}
}
