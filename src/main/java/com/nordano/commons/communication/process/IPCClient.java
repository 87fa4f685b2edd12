/*
 * Sends IPCMessage objects as single UDP datagrams to the multicast group in destAddress on a
 * chosen port. The constructor binds a local socket on the loopback address. sendMessage then
 * serializes each message and sends it, and an IPCServer listening on the same port and group
 * receives it. Bind and send failures are logged, not thrown.
 */
package com.nordano.commons.communication.process;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IPCClient {
	
	private static final Log logger = LogFactory.getLog(IPCClient.class);

	protected String destAddress = "230.0.0.1";
	protected String localAddress = "127.0.0.1";
	protected int port = 12345;
	protected DatagramSocket socket = null;

	public IPCClient(int port) {
		this.port = port;
		// Port 0 lets the OS pick a free local port; if binding fails, socket stays null and each
		// later send only logs the resulting error.
		initSocket(localAddress);
		logger.debug("目标地址：" + destAddress + " 端口：" + port);
	}

	/**
	 * @param localHost
	 *            local address to bind to, or null for any
	 */
	private void initSocket(String localHost) {
		try {
			if (localHost != null) {
				socket = new DatagramSocket(new InetSocketAddress(
						InetAddress.getByName(localHost), 0));
			} else {
				socket = new DatagramSocket();
			}
		} catch (SocketException e) {
			logger.error("本地IP: " + localHost + " 端口：" + port + "绑定异常",e);
		} catch (UnknownHostException e) {
			logger.error("创建 DatagramSocket 异常。", e);
		}
	}

	public void sendMessage(IPCMessage datapkg) {
		try {
			byte[] data = datapkg.toBytes();
			InetAddress dest = InetAddress.getByName(destAddress);
			DatagramPacket request = new DatagramPacket(data,data.length, dest, port);
			socket.send(request);
		} catch (Exception e) {
			logger.error("发送UDP报文出错",e);
		}
	}
}
