/*
 * Background thread that joins a multicast group and passes each received IPCMessage to an
 * IMessageHandler. run binds the port and joins the group on the interface owning the loopback
 * address. It then loops forever, receiving into a fresh maxSize buffer, decoding, and calling the
 * handler when both message and handler are non-null. Port and maxSize are read inside run, so set
 * them before start; the handler is read per packet and can change later.
 */
package com.nordano.commons.communication.process;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IPCServer extends Thread {

	protected static final Log logger = LogFactory.getLog(IPCClient.class);
	/**
	 * A datagram longer than this is truncated by receive, so decoding it fails and the message is
	 * dropped.
	 */
	protected int maxSize = 2048;
	protected MulticastSocket socket;
	protected String hostName = "230.0.0.1";
	protected int port;
	protected IMessageHandler messageHandler;

	public IPCServer(int port) {
		this.port = port;
	}

	public void run() {
		try {
			InetAddress BroadcastGroup = InetAddress.getByName(hostName);
			SocketAddress socketAddress = new InetSocketAddress(BroadcastGroup,port);

			SocketAddress localAddress = new InetSocketAddress(port);
			socket = new MulticastSocket(localAddress);
			socket.joinGroup(socketAddress, NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1")));

			logger.info("绑定本地端口：" + hostName + ":" + port);

			while (true) {
				try {
					byte[] buf = new byte[maxSize];
					DatagramPacket dp = new DatagramPacket(buf, buf.length);
					socket.receive(dp);

					// The whole buffer is passed, not just dp.getLength() bytes; readObject stops
					// after the serialized object, so trailing zero bytes are ignored.
					IPCMessage message = IPCMessage.fromBytes(buf);
					if (messageHandler != null && message != null) {
						messageHandler.process(message);
					}
				} catch (IOException e) {
					logger.error("接收报文失败", e);
				}
			}

		} catch (Exception e) {
			logger.error("线程InterruptedException", e);
		}
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return the messageHandler
	 */
	public IMessageHandler getMessageHandler() {
		return messageHandler;
	}

	/**
	 * @param messageHandler
	 *            the messageHandler to set
	 */
	public void setMessageHandler(IMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	/**
	 * @return the maxSize
	 */
	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * @param maxSize
	 *            the maxSize to set
	 */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

}
