/*
 * Performs one client-mode SNTP exchange over UDP, derives the clock offset and round-trip delay
 * from the four NTP timestamps, and sets the operating system clock by running the platform date
 * commands. getTime returns null on any send, receive or timeout failure, and callers skip that
 * round. updateLocalTime reports its result as TIME_SYNC_OK or TIME_SYNC_FAIL.
 */
package com.nordano.commons.communication.sntp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 时间同步工具类，主要针对于SNTP协议的基本操作，仅仅实现客户端同步方式
 */
public class SNTPUtil {
	private static Log s_log = LogFactory.getLog(SNTPUtil.class);
	public final static short TIME_SYNC_OK = 0;
	public final static short TIME_SYNC_FAIL = 1;

	/**
	 * 获取服务器上的时间。
	 * @return 失败时返回null。
	 */
	public static AFCNtpMessage getTime(final String serverName, final int sendPort) {
		DatagramSocket socket = null;
		DatagramPacket packet = null;
		try {
			socket = new DatagramSocket();
			
			InetAddress address = InetAddress.getByName(serverName);
			
			// 创建SNTP消息，这里只需要发送一个包含mode字段的客户端请求消息
			NtpMessage ntpMessage = new NtpMessage();
			// Mode 3 marks the packet as a client request in NTP.
			ntpMessage.mode = 3;
			
			// 建立并发送DatagramPacket
			byte[] buf = ntpMessage.toByteArray();
			packet = new DatagramPacket(buf, buf.length, address, sendPort);
	    	
			// 记录源时间戳（1900年起的秒数），写入发送时间戳字段
			double originateTimestamp = System.currentTimeMillis()/1000.0 + NtpMessage.SECONDS_1900_TO_1970;
			// Byte 40 is the transmit timestamp slot in the NTP layout. The server echoes it back
			// as the originate timestamp used below.
			NtpMessage.encodeTimestamp(packet.getData(), 40, originateTimestamp);
			
			socket.send(packet);
			
			packet = new DatagramPacket(buf, buf.length);
			// receive waits at most 10000 ms; a timeout throws, and getTime returns null.
			socket.setSoTimeout(10000);
			socket.receive(packet);
		} catch (Exception e) {
			s_log.error("获取服务器("+serverName+")时钟同步异常。", e);
			return null;
		}finally{
			if(socket != null) {
				socket.close();
			}
		}
		
		// 记录目的时间戳
		double destinationTimestamp = System.currentTimeMillis()/1000.0 + NtpMessage.SECONDS_1900_TO_1970;
	   	NtpMessage msg = new NtpMessage(packet.getData());
	   	
	   	//　计算往返时延
	   	double roundTripDelay = (destinationTimestamp - msg.originateTimestamp) - (msg.transmitTimestamp - msg.receiveTimestamp);
	   	//　计算本地时钟偏差 
	   	double localClockOffset = ((msg.receiveTimestamp - msg.originateTimestamp) + (msg.transmitTimestamp - destinationTimestamp)) / 2;
	   	AFCNtpMessage afcMsg = new AFCNtpMessage(msg);
	   	afcMsg.setLocalClockOffset(localClockOffset);
	   	afcMsg.setRoundTripDelay(roundTripDelay);
	   	return afcMsg;
	}

    /**
     * 更新本地时间。
     * @return TIME_SYNC_OK或TIME_SYNC_FAIL。
     */
    public static short updateLocalTime(long correctTime) {
    	Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(correctTime));

        // On Windows the date and the time are set by two separate cmd calls. Elsewhere a single
        // sudo date call takes month, day, hour, minute, year and seconds. A nonzero exit makes
        // the executor throw, and the method then returns TIME_SYNC_FAIL.
        DefaultExecutor executor = new DefaultExecutor();
    	try {
    		if (SystemUtils.IS_OS_WINDOWS) {
    		    //windows
    			String commanddate = "cmd /C date "+ DateFormatUtils.format(calendar.getTime(), "yyyy-MM-dd");
    			String commandtime = "cmd /c time "+ DateFormatUtils.format(calendar.getTime(), "HH:mm:ss");
    			
    			executor.execute(CommandLine.parse(commanddate));
    			executor.execute(CommandLine.parse(commandtime));
            } else {
                //其他系统
                String date = DateFormatUtils.format(calendar.getTime(), "MMddHHmmyyyy.ss");
                executor.execute(CommandLine.parse("sudo date " + date));
            } 
		} catch (Exception e) {
			s_log.error("修改本地时间异常。",e);
			return TIME_SYNC_FAIL;
		}
		s_log.info("修改本地时间为："+calendar.getTime() + "成功。");

		return TIME_SYNC_OK;
    }
}
