package com.nordano.commons.communication.sntp;

/**
 * A receiver of the time SNTPBroadCastServer pushes: host address and UDP port.
 */
public class SNTPClient {

	private String address;
	private int port;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
