/*
 * Waits on a fixed UDP port for time packets pushed by a server and applies each received time to
 * the local clock through SNTPUtil.updateLocalTime. An optional ITimeSynchronizeListener can veto
 * each update in beforeSynchronize and is told afterwards. execute blocks in receive and loops
 * until an IOException ends it, which stopThread causes by closing the socket.
 */
package com.nordano.commons.communication.sntp;

import com.nordano.commons.thread.EnhancedThread;
import com.nordano.commons.thread.ThreadOverTimeException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SNTP服务器监听线程
 */
public class SNTPListenerThread extends EnhancedThread {
	private static Log logger = LogFactory.getLog(SNTPListenerThread.class);
	private ITimeSynchronizeListener timeSynchronizeListener;
	
	private DatagramSocket socket = null;
	private DatagramPacket packet = null;
	
	public SNTPListenerThread(int port) throws SocketException {
		super("时间同步广播报文监听线程");
		socket = new DatagramSocket(port);
		this.setInterval(10 * 1000);
	}

	/**
	 * @uml.property  name="timeSynchronizeListener"
	 */
	public ITimeSynchronizeListener getTimeSynchronizeListener() {
		return timeSynchronizeListener;
	}

	/**
	 * @uml.property  name="timeSynchronizeListener"
	 */
	public void setTimeSynchronizeListener(ITimeSynchronizeListener timeSynchronizeListener) {
		this.timeSynchronizeListener = timeSynchronizeListener;
	}

	@Override
	public void execute()  {
		// 循环监听。
		while (true) {
			// The receive buffer has the length of a default NtpMessage encoding, so longer
			// datagrams are cut to that length.
			byte[] buf = new NtpMessage().toByteArray();

			packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				logger.error("接收sntp数据包异常。", e);
				return;
			}
	    	
	    	NtpMessage msg = new NtpMessage(buf);

			long correctTime = msg.getTime(); 
			// Positive when the local clock is ahead of the server: local 1000500 against server
			// 1000000 gives 500 ms.
			long diff = System.currentTimeMillis() - correctTime;
			logger.debug(String.format("接收到服务器时间 %d, 与本地时间差距 %d", correctTime, diff));
			if(timeSynchronizeListener != null) {
				boolean result = timeSynchronizeListener.beforeSynchronize(correctTime,diff);
				if(result) {
					//进行时间同步
		            SNTPUtil.updateLocalTime(correctTime);
					
					timeSynchronizeListener.afterSynchronize();
				}
			}else{
				// With no listener set, every received time is applied.
				SNTPUtil.updateLocalTime(correctTime);
			}
		}
	}
	/* (non-Javadoc)
	 * @see com.nordano.commons.thread.EnhancedThread#stopThread()
	 */
	@Override
	public void stopThread() {
		// Closing the socket first makes a blocked receive throw, so execute returns.
		if(socket != null )socket.close();
		super.stopThread();
	}

	@Override
	public void error(final Exception e) {
		// ThreadOverTimeException is dropped without logging; every other exception is logged.
		if(e instanceof ThreadOverTimeException) {
			return;
		}
		logger.error("接收sntp数据包线程异常。", e);
	}
}
