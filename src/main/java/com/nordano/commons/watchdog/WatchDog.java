/*
 * Builds watchdog command packages and hands each one to a single TCPSender, created in the
 * constructor with the loopback address and 6000. The clientID and mode fields are set beforehand
 * and copied into each package. Only registration carries the mode.
 */
package com.nordano.commons.watchdog;

import com.nordano.commons.communication.tcp.TCPSender;
import com.nordano.commons.watchdog.protocol.FeedPackage;
import com.nordano.commons.watchdog.protocol.RegisterPackage;
import com.nordano.commons.watchdog.protocol.UnRegisterPackage;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class WatchDog {
	public final static int REGISTER = 1;
	public final static int FEED = 2;
	public final static int UNREGISTER = 3;

	private TCPSender sender;
	private int clientID;
	private int mode;

	/**
	 * If the address lookup throws, the trace is printed and sender stays null until setSender
	 * supplies one.
	 */
	public WatchDog() {
		try {
			sender = new TCPSender(InetAddress.getByName("127.0.0.1"), 6000, "127.0.0.1");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only client ID, mode and a four-character command line are set here; the other register
	 * fields keep the package's constructor values.
	 */
	public void Register() {
		RegisterPackage data = new RegisterPackage();
		data.setClientID(clientID);
		data.setMode(mode);
		data.setCommandLine("test".toCharArray());
		sender.sendPackage(data);
	}

	public void Feed() {
		FeedPackage data = new FeedPackage();
		data.setClientID(clientID);
		sender.sendPackage(data);
	}

	public void UnRegister() {
		UnRegisterPackage data = new UnRegisterPackage();
		data.setClientID(clientID);
		sender.sendPackage(data);
	}

	public TCPSender getSender() {
		return sender;
	}

	public void setSender(TCPSender sender) {
		this.sender = sender;
	}

	public int getClientID() {
		return clientID;
	}

	public void setClientID(int clientID) {
		this.clientID = clientID;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

}
