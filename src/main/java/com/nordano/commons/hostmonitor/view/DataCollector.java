/*
 * Samples CPU, memory and network readings from an IGraphicInfoProvider on a background thread and
 * keeps them in a 3×5 grid of PointQueue histories, with one row per graph and one column per time
 * mode. Each column accepts a point only after its own sampling gap has passed. The same tick
 * pulls the string status list from IMonitorInfoProvider and then calls IDataChanged, so a view
 * can redraw from getDataQueue and getMonitorInfo. Providers and the listener are null-checked on
 * every tick, so they may be set before or after start.
 */
package com.nordano.commons.hostmonitor.view;

import com.nordano.commons.hostmonitor.IDataChanged;
import com.nordano.commons.hostmonitor.IGraphicInfoProvider;
import com.nordano.commons.hostmonitor.IMonitorInfoProvider;
import com.nordano.commons.hostmonitor.MonitorInfo;
import com.nordano.commons.thread.EnhancedThread;
import com.nordano.commons.ui.graphic.PointQueue;
import com.nordano.commons.ui.graphic.YPoints;

import java.util.Arrays;
import java.util.List;

/**
 * 信息采集者,有两种采集信息： 1. 系统信息，包括磁盘、内存和CPU等 2. 网络信息，包括网络上传和下载的速度。
 * 主要有三类数据，两类通过接口提供，IMonitorInfoProvder 用来提供以字符串方式表现的系统状态和网速，IGraphicInfoProvider
 * 用来提供CPU、内存和网络数据流量大小，供画图组件使用。
 */
public class DataCollector {
	/** 是否暂停收集系统信息，用来供UI设置 */
	private boolean suspend;

	/** 监控信息 */
	private List<MonitorInfo> monitorInfo;

	/**
	 * Tick period in milliseconds, handed to the thread only inside start; changing it afterwards
	 * does not affect a running thread.
	 */
	private int interval = 1000;

	/** 系统信息提供者接口 */
	private IMonitorInfoProvider monitorInfoProvder;

	/** 数据变化通知接口 */
	private IDataChanged dataChanged;

	/** 实现信息动态变化刷新的线程 */
	private MainThread mainThread;

	/** 图形数据提供接口 */
	private IGraphicInfoProvider graphicInfoProvider;

	/** 历史数据的队列 **/

	private PointQueue[][] graphicQueues = new PointQueue[3][5];

	/**
	 * TIME_* values are column indexes into graphicQueues, timeMeasure, timeSpan and timeMode;
	 * e.g. TIME_HOUR = 4 pairs a 12000 ms gap with a 3600000 ms span, about 300 points across the
	 * axis.
	 */
	public static final int TIME_MINITE = 0;

	public static final int TIME_5MINITE = 1;

	public static final int TIME_HOUR = 4;

	public static final int TIME_10MINITE = 2;

	public static final int TIME_30MINITE = 3;

	/**
	 * Graph kinds passed to getGraphicInfo; each fills graphicQueues row kind minus one, so
	 * CPU_LOAD fills row 0.
	 */
	public static final int CPU_LOAD = 1;

	public static final int MEM_LOAD = 2;

	public static final int NET_WORK_STAT = 3;

//	取样间隔
	private int[] timeMeasure = { 1000, 1000, 2000, 6000, 12000 };

	// 图形X轴显示时间范围
	private int[] timeSpan = { 1 * 60 * 1000, 5 * 60 * 1000,
			10 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000 };

	// 时间间隔
	private String[] timeMode = { "1分钟", "5分钟", "10分钟", "30分钟", "1小时" };
	
	/**
	 * Field initializers run before this body, so queueNames is already allocated here although it
	 * is declared below.
	 */
	public DataCollector() {
		queueNames[0] = new String[] { "CPU1", "CPU2" };
		queueNames[1] = new String[] { "Memory" };
		queueNames[2] = new String[] { "Down", "Up" };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 5; j++) {
				PointQueue pointQ = new PointQueue();
				pointQ.setLineNames(Arrays.asList(queueNames[i]));
				graphicQueues[i][j] = pointQ;
			}
		}
	}

	private String[][] queueNames = new String[3][];

	/**
	 * 启动线程，循环刷新采集到的数据，并通过IDataChanged。DataChanged()接口方法把数据变化的消息通知UI界面
	 * 
	 */
	public void start() {
		// A new thread is created on every call and replaces the reference, so stop reaches only
		// the most recent one.
		mainThread = new MainThread();
		mainThread.setName("数据收集线程");
		mainThread.setInterval(interval);
		mainThread.start();
	}

	public void stop() {
		// Requires start to have run first, since mainThread is assigned only there.
		mainThread.stop();
	}

	/**
	 * 刷新方法体
	 * 
	 */
	public void refresh() {

	}

	public List<MonitorInfo> getMonitorInfo() {
		return monitorInfo;
	}

	public void setMonitorInfo(List<MonitorInfo> monitorInfo) {
		this.monitorInfo = monitorInfo;
	}

	public IMonitorInfoProvider getMonitorInfoProvder() {
		return monitorInfoProvder;
	}

	public void setMonitorInfoProvder(IMonitorInfoProvider monitorTool) {
		this.monitorInfoProvder = monitorTool;
	}

	public IDataChanged getDataChanged() {
		return dataChanged;
	}

	public void setDataChanged(IDataChanged dataChanged) {
		this.dataChanged = dataChanged;
	}

	public boolean isSuspend() {
		return suspend;
	}

	public void setSuspend(boolean suspend) {
		this.suspend = suspend;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public IGraphicInfoProvider getGraphicInfoProvider() {
		return graphicInfoProvider;
	}

	public void setGraphicInfoProvider(IGraphicInfoProvider cpuInfoProvider) {
		this.graphicInfoProvider = cpuInfoProvider;
	}

	public String[] getTimeMode() {
		return timeMode;
	}

	public void setTimeMode(String[] timeMode) {
		this.timeMode = timeMode;
	}

	public int[] getTimeSpan() {
		return timeSpan;
	}

	public void setTimeSpan(int[] timeSpan) {
		this.timeSpan = timeSpan;
	}

	/**
	 * graphicIndex is the row (0 CPU, 1 memory, 2 network) and timeMode the column; the live queue
	 * is returned, so the caller sees points the thread adds later.
	 */
	public PointQueue getDataQueue(int graphicIndex,int timeMode) {
		return graphicQueues[graphicIndex][timeMode];
	}

	public class MainThread extends EnhancedThread {
		public void execute() {
			try {
				// While suspended a tick does nothing, so histories, status list and notifications
				// all freeze until resumed.
				if (!suspend) {
					if (graphicInfoProvider != null) {
						YPoints newPy = graphicInfoProvider
								.getGraphicInfo(CPU_LOAD);
						if (newPy != null) {
							for (int i = 0; i < 5; i++) {
								// Adds the point only if its x position is at least timeMeasure[i]
								// past the queue's latest; e.g. latest 10000 and new 14000: the
								// 1-minute queue (gap 1000) takes it, the 30-minute queue (gap
								// 6000) skips it.
								if (newPy.getXpos()
										- graphicQueues[0][i].getLatest() >= timeMeasure[i]) {
									graphicQueues[0][i].addPoint(newPy);
								}
								// Line names follow the sample width, so a 4-value sample yields
								// CPU1 to CPU4.
								String[] lineNames = new String[newPy.size()];
								for (int j = 1; j <= newPy.size(); j++) {
									lineNames[j - 1] = "CPU" + j;
								}
								graphicQueues[0][i].setLineNames(Arrays
										.asList(lineNames));
							}
						}
						newPy = graphicInfoProvider.getGraphicInfo(MEM_LOAD);

						if (newPy != null) {
							for (int i = 0; i < 5; i++) {
								if (newPy.getXpos()
										- graphicQueues[1][i].getLatest() >= timeMeasure[i]) {
									graphicQueues[1][i].addPoint(newPy);
								}
							}
						}
						newPy = graphicInfoProvider
								.getGraphicInfo(NET_WORK_STAT);
						if (newPy != null) {
							for (int i = 0; i < 5; i++) {
								if (newPy.getXpos()
										- graphicQueues[2][i].getLatest() >= timeMeasure[i]) {
									graphicQueues[2][i].addPoint(newPy);
								}
							}
						}
					}
					
					if (monitorInfoProvder != null) {
						monitorInfo = monitorInfoProvder.getMonitorInfo();
					}
					if (dataChanged != null) {
						dataChanged.DataChanged();
					}

				}
			}

			catch (Exception e) {
				// A failure in any step is printed and swallowed, so execute returns normally and
				// later steps of that tick are skipped.
				e.printStackTrace();
			}
		}
	}
}
