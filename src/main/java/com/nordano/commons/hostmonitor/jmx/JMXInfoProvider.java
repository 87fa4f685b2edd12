/*
 * Counts the threads of a remote JVM over JMX and returns the counts as one four-value chart
 * point. The constructor reads SMConfig and starts a background thread that connects through an
 * RMI JMX URL, stores a ThreadMXBean proxy in mxBean, then waits on its own monitor.
 * getGraphicInfo reads that shared field; when it is null or a query throws, it notifies the
 * thread to connect again and returns null, so callers must accept null points.
 */
package com.nordano.commons.hostmonitor.jmx;

import com.nordano.commons.application.Application;
import com.nordano.commons.hostmonitor.IGraphicInfoProvider;
import com.nordano.commons.ui.graphic.YPoints;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JMXInfoProvider implements IGraphicInfoProvider {
	private static Log logger = LogFactory.getLog(JMXInfoProvider.class);
	private static final String CREDENTIALS = "jmx.remote.credentials";
	private final SMConfig config;
	private ThreadMXBean mxBean;
	private final JMXConnectionThread jmxConnectionThread= new JMXConnectionThread();
	public JMXInfoProvider(){
		logger.info("启动线程获得JMX 连接");
		this.config = Application.getConfig(SMConfig.class);
		// Started only after config is assigned, since run reads config on every pass.
		jmxConnectionThread.start();
	}
	class JMXConnectionThread extends Thread{
		private JMXConnectionThread(){
			super("JMX 连接线程");
		}
		public void run(){
			while(true){
				String hostName=config.getIpAddr();
				int port=Integer.parseInt(config.getPort());
				String username=config.getUser();
				String password=config.getPassword();
				String urlPath = "/jndi/rmi://" + hostName + ":" + port
				+ "/jmxrmi";
				Map<String, String[]> env = new HashMap<String, String[]>();
				String[] credntials = new String[] { username, password };
				// The credentials go under the standard JMX environment key as a two-element
				// array, user then password.
				env.put(CREDENTIALS, credntials);
				try{
					JMXServiceURL url = new JMXServiceURL("rmi", "", 0, urlPath);
					JMXConnector jmxc = JMXConnectorFactory.connect(url, env);
					MBeanServerConnection server = jmxc.getMBeanServerConnection();
					// Set only when connect succeeds; after a failure mxBean keeps its previous
					// value, which is null before the first success.
					mxBean = ManagementFactory.newPlatformMXBeanProxy(
							server,ManagementFactory.THREAD_MXBEAN_NAME,
							ThreadMXBean.class);
				}catch(Exception e){
					logger.error("连接JMX出错", e);
				}
				// wait until a failed or unconnected query asks for a reconnect
				synchronized(this){
					try {
						this.wait();
					} catch (InterruptedException e) {
						logger.error("连接JMX线程被中断", e);
					}
				}
			}
		}
	}
	public YPoints getGraphicInfo(int type) {
		if(mxBean==null){
			// Not connected yet, or the first attempt failed: the connection thread tries again.
			synchronized(jmxConnectionThread){
				// notify needs the thread object's monitor; without it Java throws
				// IllegalMonitorStateException.
				jmxConnectionThread.notify();
			}
			return null;
		}
		int runnableCount=0;
		int waitCount=0;
		try{
			long[] ids=mxBean.getAllThreadIds();
			for(long id:ids){
				ThreadInfo element=mxBean.getThreadInfo(id);
				// A thread that ended after getAllThreadIds returns null here and is skipped.
				if (element == null) {
					continue;
				}
				if (element.getThreadName().startsWith("")) {
					// Every state other than RUNNABLE, including BLOCKED, TIMED_WAITING and NEW,
					// counts toward waitCount.
					if (element.getThreadState() == Thread.State.RUNNABLE) {
						runnableCount++;
					} else {
						waitCount++;
					}
				}
			}
		}catch(Exception e){
			logger.error("异常",e);
			synchronized(jmxConnectionThread){
				jmxConnectionThread.notify();
			}
			return null;
		}
		// Slots: 0 runnable, 1 waiting, 2 waiting plus 10, 3 total; for 3 runnable and 7 others
		// that is 3, 7, 17, 10.
		YPoints ys=new YPoints(4);
		ys.setXpos(System.currentTimeMillis());
		ys.setY(0, runnableCount);
		ys.setY(1, waitCount);
		ys.setY(2, waitCount+10);
		ys.setY(3, runnableCount+waitCount);
		return ys;
	}

}
