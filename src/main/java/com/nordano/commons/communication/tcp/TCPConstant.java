/*
 * Holds the acknowledgement byte TCPListener writes after a synchronous packet.
 */
package com.nordano.commons.communication.tcp;

public class TCPConstant {
	/**
	 * Server给Client确认接收完毕。
	 */
	public static final int SEND_SUCCESSFUL = 0x05;
}
