/*
 * Queries one SNTP server on each execute pass through SNTPUtil.getTime and sets the local clock
 * to the local time corrected by the returned offset. An optional ITimeSynchronizeListener may
 * veto each update; with no listener the update always runs. A failed query returns null and that
 * pass is skipped.
 */
package com.nordano.commons.communication.sntp;

import com.nordano.commons.thread.EnhancedThread;
import com.nordano.commons.thread.ThreadOverTimeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SNTP时间同步线程，定期向服务器获取时间并更新本地时间。
 */
public class SNTPTimeSyncThread extends EnhancedThread {
	private static Log s_log = LogFactory.getLog(SNTPTimeSyncThread.class);
	/**
	 * @uml.property  name="timeSynchronizeListener"
	 */
	private ITimeSynchronizeListener timeSynchronizeListener;
	
	final private String serverName;
	final private int port;
	
	/**
	 * 构造函数。
	 * @param serverName
	 * @param timeDeviationPeriod 时间偏移检测周期  单位：秒。
	 * @param sendPort 发送端口
	 */
	public SNTPTimeSyncThread(final String serverName,int timeDeviationPeriod,int sendPort) {
		super("sntp时间同步线程");
		
		this.serverName = serverName;
		this.port = sendPort;
		// Seconds become milliseconds in int arithmetic, so 60 gives 60000; periods up to 2147483
		// seconds fit.
		this.setInterval(timeDeviationPeriod  * 1000);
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
		AFCNtpMessage msg = SNTPUtil.getTime(this.serverName , this.port);
		if(msg == null) return;
		long correctTime = msg.getCurrentTime();
		if(timeSynchronizeListener != null) {
			// The age is local minus corrected time, which is about minus the offset: an offset of
			// 2 s gives roughly -2000.
			boolean result = timeSynchronizeListener.beforeSynchronize(correctTime,System.currentTimeMillis() - correctTime);
			if(result) {
				//进行时间同步
	            SNTPUtil.updateLocalTime(correctTime);
				
				timeSynchronizeListener.afterSynchronize();
			}
		}else{
			SNTPUtil.updateLocalTime(correctTime);
		}
	}

	@Override
	public void error(final Exception e) {
		if(e instanceof ThreadOverTimeException) {
			return;
		}
		s_log.error("线程异常。", e);
	}
}
