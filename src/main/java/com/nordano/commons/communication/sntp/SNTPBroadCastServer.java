/*
 * Pushes a default NtpMessage over UDP to each SNTPClient in the clients list, one datagram per
 * client per execute pass. execute creates the sending socket on its first pass and reuses it
 * after that. send resolves the client's host, builds the packet from the message bytes and sends
 * it, logging any failure without ending the loop over clients.
 */
package com.nordano.commons.communication.sntp;

import com.nordano.commons.thread.EnhancedThread;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SNTPBroadCastServer extends EnhancedThread {
	private static Log s_log = LogFactory.getLog(SNTPBroadCastServer.class);

	protected DatagramSocket socket = null;

	protected List<SNTPClient> clients = new LinkedList<SNTPClient>();
	
	public SNTPBroadCastServer(){
		super("时间同步广播服务器线程");
		this.setInterval(5 * 1000);
	}

	public void execute() {
		if (socket == null) {
			try {
				socket = new DatagramSocket();
			} catch (Exception e) {
				socket = null;
			}
		}
		for (SNTPClient client : clients) {
			send(client);
		}
	}

	protected void send(SNTPClient client) {
		try {
			// The host name is resolved on every send. An unknown host throws
			// UnknownHostException, which is an IOException, so it is logged below and the
			// remaining clients are still sent to.
			InetAddress address = InetAddress.getByName(client.getAddress());

			NtpMessage ntpMessage = new NtpMessage();
			byte[] buf = ntpMessage.toByteArray();
			DatagramPacket packet = new DatagramPacket(buf, buf.length, address, client.getPort());
			s_log.debug(String.format("向 %s [%s] 发送时间同步报文", client.getAddress(), client.getPort()));
			socket.send(packet);
		} catch (IOException e) {
			s_log.error("发送sntp数据包异常", e);
		}
	}

	public List<SNTPClient> getClients() {
		return clients;
	}

	public void setClients(List<SNTPClient> clients) {
		this.clients = clients;
	}
}
