package com.nordano.examples.hostmonitor;

import com.nordano.commons.hostmonitor.jmx.JMXInfoProvider;
import com.nordano.commons.ui.graphic.YPoints;

import java.lang.management.ManagementFactory;

/**
 * JMXInfoProvider sampling the threads of this JVM through its own remote JMX agent (started with
 * -Dcom.sun.management.jmxremote.port=9010 ..., see the README), address and user from SMConfig.xml.
 */
public class JmxMonitorExample {
	public static void main(String[] args) throws InterruptedException {
		JMXInfoProvider provider = new JMXInfoProvider();
		for (int i = 0; i < 5; i++) {
			Thread.sleep(1000);
			YPoints ys = provider.getGraphicInfo(0);
			System.out.println(ys == null ? "not connected yet" : "over JMX: runnable=" + ys.getY(0) + " other="
					+ ys.getY(1) + " total=" + ys.getY(3) + "; this JVM's own count: "
					+ ManagementFactory.getThreadMXBean().getThreadCount());
		}
		System.exit(0);
	}
}
