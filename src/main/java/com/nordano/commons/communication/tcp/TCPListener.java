/*
 * Accepts TCP connections on one port and reads packets framed by a 4-byte big-endian length that
 * counts itself. reveiveSynPackage loops until serverStop, reads one packet per connection, sends
 * a one-byte acknowledgement, fills the caller's package and passes it to every registered
 * receiver. reveivePackage reads one packet into a fresh package, dispatches it and returns;
 * startServer repeats it forever. initSocket binds the ServerSocket once and keeps it, while
 * clientSocket is closed after every packet.
 */
package com.nordano.commons.communication.tcp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * TCPListener监听一个TCP端口，并将收到的数据包分发给已注册的接收者。
 */
public class TCPListener {
	/**
	 * Logger for this class
	 */
	private static final Logger	logger	= Logger.getLogger(TCPListener.class);
	
	private List<IReceiver<IPackage>> receivers = new LinkedList<IReceiver<IPackage>>();
	private ServerSocket serverSocket;
	private Socket clientSocket;
	private DataInputStream dataInputStream ;
	/**
	 * Stops repeated bind-failure logs: cleared after one failure and set again when a bind or a
	 * package read succeeds.
	 */
	private boolean isLog = true;
	private int port;
	private boolean serverStop;
	
	public TCPListener(final int port) {
		this.port = port;
		initSocket();
	}
	/**
	 * 接收同步报文。
	 * 一连接接收到数据，数据即处理完成。
	 */
	public void reveiveSynPackage(final IPackage dataPackage){
		while(!serverStop){
			if(initSocket()){
				logger.debug("等待客户端连接。");
	            try {
					clientSocket = serverSocket.accept();
					// Each read on this connection waits at most 8000 ms; a stalled client raises
					// an IOException, which is logged, and the connection is closed.
					clientSocket.setSoTimeout(8000);
					dataInputStream = new DataInputStream(clientSocket.getInputStream());
					
					// 按报文头的长度读完整个报文（含4字节长度），最长8192字节。
					int pkgLength = dataInputStream.readInt();
					// The length counts its own 4 bytes: a value of 12 means 8 more bytes follow,
					// and data is 12 bytes with the length rewritten at its front.
					if (pkgLength < 4 || pkgLength > 8192) {
						throw new IOException("报文长度无效:" + pkgLength);
					}
					byte[] data = new byte[pkgLength];
					ByteBuffer.wrap(data).putInt(pkgLength);
					dataInputStream.readFully(data, 4, pkgLength - 4);
					
					logger.debug("收到来自:"+clientSocket.getInetAddress().getHostAddress()+"的报文。");
					//成功后给客户端返回一个字节。
					clientSocket.getOutputStream().write(TCPConstant.SEND_SUCCESSFUL);

					// The caller's package object is overwritten for every connection, so a
					// receiver that keeps a reference to it sees later packets' contents.
					dataPackage.setTcpPkgByBytes(data);
					dataPackage.setSourceIp(clientSocket.getInetAddress().getHostAddress());
					
					for(IReceiver<IPackage> receiver : receivers){
						receiver.consumePackage(dataPackage);
					}
				} catch (IOException e) {
					logger.error("接受客户端连接异常。",e);
				}finally{
					closeConnection();
				}
			}else{
				// The bind failed, so wait 3000 ms before initSocket tries again.
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					logger.error("线程InterruptedException",e);
				}
			}
		}
		closeConnection();
	}
	
	
	/**
	 * 接收一个报文，参数目前未使用。
	 */
	public void reveivePackage(final IPackage dataPackage,boolean longConnect){
		reveivePackage();
	}
	
	private void reveivePackage(){
		while(true){
			// break listen jumps to the 20000 ms sleep below and retries. Every other path through
			// the block returns after at most one packet.
			listen: {
				if(initSocket()){
					if(clientSocket == null){
						logger.debug("等待客户端连接。");
				        try {
							clientSocket = serverSocket.accept();
							dataInputStream = new DataInputStream(clientSocket.getInputStream());
						} catch (IOException e) {
							logger.error("接受客户端连接异常。",e);
							// 等待后重试。
							break listen;
						}
					}
					try {
						int pkgLength = dataInputStream.readInt();
						if (pkgLength < 4) {
							throw new IOException("报文长度无效:" + pkgLength);
						}
						
						// There is no upper bound on the length here. The body is copied in chunks
						// of at most 8192 bytes: a length of 20000 leaves 19996, read as 8192,
						// 8192 and 3612 when each read fills its chunk.
						ByteArrayOutputStream dataOut = new ByteArrayOutputStream(Math.min(pkgLength, 8192));
						dataOut.write((byte)(pkgLength >>> 24 & 0xff));
						dataOut.write((byte)(pkgLength >>> 16 & 0xff));
						dataOut.write((byte)(pkgLength >>> 8 & 0xff));
						dataOut.write((byte)(pkgLength >>> 0 & 0xff));
						byte[] chunk = new byte[8192];
						int remaining = pkgLength - 4;
						while (remaining > 0) {
							int n = dataInputStream.read(chunk, 0, Math.min(chunk.length, remaining));
							if (n < 0) {
								throw new EOFException();
							}
							dataOut.write(chunk, 0, n);
							remaining -= n;
						}
						byte [] data = dataOut.toByteArray();
						logger.debug("收到来自:"+clientSocket.getInetAddress().getHostAddress()+"的报文长度:"+pkgLength);
						// A new package is made for each message, so receivers can keep it.
						IPackage dataPackage = new IPackage(){

							private byte[] data;
							private String sourceIp;
							
							@Override
							public int getPackageLength() {
								return data.length;
							}

							@Override
							public String getSourceIp() {
								return sourceIp;
							}

							@Override
							public void setSourceIp(String ip) {
								sourceIp = ip;
							}

							@Override
							public void setTcpPkgByBytes(byte[] data) {
								this.data = data;
							}

							@Override
							public byte[] toByte() {
								return this.data;
							}};
						dataPackage.setTcpPkgByBytes(data);
						dataPackage.setSourceIp(clientSocket.getInetAddress().getHostAddress());
						
						for(IReceiver<IPackage> receiver : receivers){
							receiver.consumePackage(dataPackage);
						}
						
						isLog = true;
					} catch (IOException e) {
						logger.error("监听报文失败。",e);
						return;
					}finally{
						closeConnection();
					}
					return;
				}
			}
			
			try {
				Thread.sleep(20000);
			} catch (InterruptedException e) {
				logger.error("线程InterruptedException",e);
			}
		}
	}

	
	/**
	 * Each reveivePackage call handles at most one packet, so this loop keeps the listener
	 * serving.
	 */
	public void startServer(){
		while(true){
			reveivePackage();
		}
		
	}
	
	/**
	 * Reuses an existing ServerSocket. When the port cannot be bound it returns false instead of
	 * throwing.
	 */
	private boolean initSocket() {
		if(serverSocket != null){
			return true;
		}
		
		try {
			serverSocket = new ServerSocket(port);
			isLog = true;
			logger.info("绑定本地端口：" + port);
			return true;
		} catch (Exception e) {
			if (isLog) {
				logger.error("端口：" + port + " 绑定异常", e);
			}
			isLog = false;
			return false;
		}
	}
	
	public void addReceiver(IReceiver receiver){
		receivers.add(receiver);
	}
	
	public void closeConnection() {
		try {
			// Only the client socket is closed; the listening ServerSocket stays bound.
			if (clientSocket != null) {
				clientSocket.close();
				clientSocket = null;
			}
		} catch (IOException e) {
			logger.error("关闭socket异常。",e);
		}
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
