/*
 * Sends the bytes built by an IPackage to a destination address and port over one reusable TCP
 * socket, which can be bound to a given local IP. The synchronous path connects if needed, writes
 * the bytes and waits up to timeOut milliseconds for a one-byte reply, rebuilding the socket on
 * any failure. The plain path only writes, and retries once on a new socket. Both paths share
 * errorLogged.
 */
package com.nordano.commons.communication.tcp;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * TCP报文发送器
 *
 */
public class TCPSender {
	private static final Logger logger = Logger.getLogger(TCPSender.class);

	private InetAddress destinationIp;// 接收报文的地址

	private int port = 12345;

	private Socket socket = null;

	private String localHost;

	/**
	 * Cleared after a failure is logged and set again after a successful write, so a run of
	 * consecutive failures produces only one error entry.
	 */
	private boolean errorLogged = true;

	/**
	 * 同步发送时等待应答的超时时间，单位毫秒
	 */
	private int timeOut = 3 * 1000;

	/**
	 * Leaves destinationIp unset, so setAddress must be called before the first send or the
	 * connect attempt fails.
	 */
	public TCPSender(String localHost) {
		initSocket(localHost);
		this.localHost = localHost;
		logger.debug("本地IP：" + localHost);
	}

	public TCPSender(InetAddress destinationIp, int port, String localHost) {
		this.destinationIp = destinationIp;
		this.port = port;
		this.localHost = localHost;
		initSocket(localHost);
		logger.debug("本地IP：" + localHost + " 目标IP：" + destinationIp.getHostAddress() + " 目标端口：" + port);
	}

	/**
	 * Binding to port 0 lets the system pick a free local port; if the name lookup or the bind
	 * fails, an unbound socket is used instead.
	 */
	private void initSocket(String localHost) {
		try {
			socket = new Socket();
			if (localHost != null)
				socket.bind(new InetSocketAddress(InetAddress.getByName(localHost), 0));
		} catch (IOException e) {

			try {
				socket = new Socket();
			} catch (Exception e1) {
				logger.error("创建本地TCPSender异常", e1);
			}
		}
	}

	public boolean sendSynPackage(IPackage tcpPackage) {
		byte[] data = tcpPackage.toByte();
		return sendSyn(data);
	}

	private boolean sendSyn(byte[] data) {

		try {

			if (!socket.isConnected()) {
				socket.connect(new InetSocketAddress(destinationIp, port));
			} else {
				logger.debug("socket 已经连接上");
			}
			// Applied on every call, so a changed timeOut takes effect from the next send and
			// bounds the blocking read below.
			socket.setSoTimeout(timeOut);
			DataOutputStream op = new DataOutputStream(socket.getOutputStream());
			op.write(data);
			errorLogged = true;
			InputStream is = socket.getInputStream();

			// A timeout throws and returns false, and -1 from a closed peer also counts as
			// failure. After a failure a fresh socket is built for the next send.
			if (is.read() != TCPConstant.SEND_SUCCESSFUL) {// 对端应答 0x05 表示已正确接收报文
				close();
				initSocket(localHost);
				return false;
			}

		} catch (Exception e1) {

			if (errorLogged) {
				logger.error("发送TCP报文出错", e1);
				errorLogged = false;
			}
			close();
			initSocket(localHost);
			return false;
		}

		return true;
	}

	public void sendPackage(IPackage tcpPackage) {
		byte[] data = tcpPackage.toByte();
		if (send(data))
			return;
		// Second attempt on a newly built socket; its result is not reported to the caller.
		initSocket(localHost);
		send(data);
	}

	private boolean send(byte[] data) {
		try {

			if (!socket.isConnected()) {
				socket.connect(new InetSocketAddress(destinationIp, port));
			} else {
				logger.debug("socket 已经连接上");
			}
			DataOutputStream op = new DataOutputStream(socket.getOutputStream());
			op.write(data);
			errorLogged = true;
		} catch (Exception e1) {

			if (errorLogged) {
				logger.error("发送TCP报文出错", e1);
				errorLogged = false;
			}
			return false;
		}
		return true;
	}

	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				logger.error("关闭连接异常", e);
			}
		}
	}

	public void setAddress(InetAddress address) {
		this.destinationIp = address;
	}

	public void setPort(short port) {
		this.port = port;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getTimeOut() {
		return timeOut;
	}
}
