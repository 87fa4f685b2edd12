/*
 * Single shared registry of active ClientDataReciever instances, capped at 1000 by a bounded
 * queue. Registering one also starts its reading thread, and each receiver removes itself when its
 * connection closes.
 */
package com.nordano.commons.communication.tcp;

import java.util.concurrent.LinkedBlockingQueue;

public class ConnectionManager {
	private static ConnectionManager cm = new ConnectionManager();
	public static ConnectionManager getInstance(){
		return cm;
	}
	
	/**
	 * 最大连接数。
	 */
	private final int MAX_CONNECTION = 1000;

	/**
	 * 实时连接队列。
	 */
	private final LinkedBlockingQueue<ClientDataReciever> clientQueue = new LinkedBlockingQueue<ClientDataReciever>(
			MAX_CONNECTION);

	private ConnectionManager() {
	}

	public void addClientDataReciever(final ClientDataReciever client) {
		try {
			// Blocks while 1000 receivers are registered; if interrupted, startReceive is never
			// called.
			clientQueue.put(client);
			client.startReceive();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void removeClientDataReciever(final ClientDataReciever client) {
		clientQueue.remove(client);
	}
}
