/*
 * Reads raw bytes from one accepted socket on its own EnhancedThread, picks a parser through
 * ProtocolManager, and hands the decoded package to the consumers that ReceiverManager returns.
 * Each read is tried as one whole message with no framing. Bytes that no protocol claims, or that
 * parse to null, are discarded and reading goes on. When a pass ends without longConnect, or a
 * read fails, the stream and socket are closed and this object removes itself from
 * ConnectionManager.
 */
package com.nordano.commons.communication.tcp;

import com.nordano.commons.thread.EnhancedThread;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * 接收从客户端发过来的数据，这里不负责连接超时。
 */
public class ClientDataReciever {
	private static final Logger logger = Logger.getLogger(ClientDataReciever.class);
	
	private final Socket client;
	
	/**
	 * 1,024,000 bytes; a single read never delivers more than this.
	 */
	byte[] buffer = new byte[1024 * 1000];
	
	/**
	 * 连接是否保持长连接。
	 */
	private boolean longConnect = false;
	
	private ReceiverManager receiverManager = new ReceiverManager();

	private DataInputStream dataInputStream = null;

	public ClientDataReciever(final Socket client) {
		this.client = client;
	}

	public void startReceive() {
		EnhancedThread enhancedThread = new EnhancedThread() {
			public void execute() {
				try {
					dataInputStream = new DataInputStream(client.getInputStream());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// With longConnect false, one delivered package ends the connection; the flag is
				// read again after each delivery.
				do {
					try {
						IPackage dataPackage;
						List<IReceiver> receivers;
						// 持续读取，直到数据包找到对应的消费者。
						while (true) {
							int length = dataInputStream.read(buffer);
							// A negative count means the peer closed the connection. The
							// EOFException is caught below and leads to closeConnection.
							if (length < 0) {
								// 客户端已关闭连接。
								throw new EOFException();
							}
							// 只把本次读到的字节交给协议。
							byte[] data = Arrays.copyOf(buffer, length);
							IProtocol protocol = ProtocolManager.getInstance().findProtocol(data);
							if (protocol == null) continue;
							//执行parse方法。
							dataPackage = (IPackage) protocol.parse(data);
							if (dataPackage == null) continue;
		
							receivers = receiverManager.findReceivers(dataPackage);
							// Only a non-null receiver list ends the read loop; null sends control
							// back to read.
							if (receivers != null) break;
						}
						for (IReceiver receiver : receivers) {
							//执行数据包的消费操作。
							receiver.consumePackage(dataPackage);
						}
					} catch (IOException e) {
						e.printStackTrace();
						break;
					}
				} while (longConnect);
				closeConnection();
			}
			public void error(Exception e) {
				ClientDataReciever.logger.error("接受客户端连接线程 sleep异常。", e);
			}
		};
		enhancedThread.start();
	}

	private void closeConnection() {
		try {
			if (dataInputStream != null) {
				dataInputStream.close();
			}
			if (client != null) {
				client.close();
			}
		} catch (IOException e) {
			logger.error("关闭socket异常。",e);
		}
		// Frees the slot this receiver held in ConnectionManager's bounded queue.
		ConnectionManager.getInstance().removeClientDataReciever(this);
	}

	public void setLongConnect(boolean longConnect) {
		this.longConnect = longConnect;
	}
}
