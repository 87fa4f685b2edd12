/*
 * Runs an external browser process in a background thread, pointed at the local web server, and
 * starts it again each time it exits. A one-permit semaphore links start and waitStarted: start
 * takes the permit, the launcher thread gives it back after its first launch attempt, and
 * waitStarted blocks until then. waitStarted then reads startCounter to learn whether that attempt
 * worked. A shutdown hook interrupts the launcher thread so that it destroys the running browser.
 * start must be called before waitStarted; otherwise waitStarted gets the free permit at once and
 * returns false.
 */
package com.nordano.commons.bs.embeddedserver.simpleapp;

import com.nordano.commons.bs.embeddedserver.simpleapp.config.AppConfig;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sun.management.VMManagement;

/**
 * 内嵌浏览器启动器
 */
public class BrowserStarter {
    private static Log logger = LogFactory.getLog(BrowserStarter.class);
    /**
     * Holds one permit. start takes it, and the launcher thread returns it exactly once, after the
     * first launch attempt succeeds or fails.
     */
    private Semaphore semaphore = new Semaphore(1);//信号量
    /**
     * Number of successful launches. Only the launcher thread changes it, and waitStarted reads it
     * after passing the semaphore.
     */
    private int startCounter = 0;


    public void start(final AppConfig appConfig) {

        //获取获取信号量，获取得到则不会有阻塞，这会把信号量令牌拿走
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            //ignore
        }

        //启动浏览器线程
        final BrowserStarter starter = this;
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                starter.startBrowser(appConfig);
            }
        });
        t.setName("Embedded Browser Starter");
        t.start();

        //注册JVM退出事件
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                //当虚拟机正常关闭时，杀掉browser子进程
                t.interrupt();
            }
        });
    }

    /**
     * Gets this JVM's process id by reflection, through the runtime bean's private "jvm" field and
     * its getProcessId method. Any failure, such as a runtime without that field, returns 0, which
     * is then passed on as -server-pid=0.
     */
    private int getPid() {
        RuntimeMXBean runtime =
                ManagementFactory.getRuntimeMXBean();
        Field jvm = null;
        try {
            jvm = runtime.getClass().getDeclaredField("jvm");
            jvm.setAccessible(true);
            VMManagement mgmt =
                    (VMManagement) jvm.get(runtime);
            Method pid_method =
                    mgmt.getClass().getDeclaredMethod("getProcessId");
            pid_method.setAccessible(true);

            return (Integer) pid_method.invoke(mgmt);// 返回PID
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * 等待浏览器启动完成
     */
    public boolean waitStarted() {
        //获取信号量，以同步等待浏览器启动完成
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            /*ignore*/
        }
        semaphore.release();

        // The permit comes back after the first attempt either way. A counter still at 0 therefore
        // means the first launch failed.
        if (startCounter > 0) {
            return true;
        }

        return false;
    }


    /**
     * 启动浏览器
     */
    private boolean startBrowser(AppConfig appConfig) {
        // Each time the browser exits, it is launched again. Only a failed launch or the JVM's
        // exit leaves this loop.
        while (true) {
            ProcessBuilder b = new ProcessBuilder();
            ArrayList<String> values = new ArrayList<>();
            String chromePath = appConfig.getCefPath();
            values.add(chromePath);

            String url = "http://" + appConfig.getLocalIP() + ":" + appConfig.getLocalPort() + "/" + appConfig.getMainUrl();
            values.add("-url=" + url);
            values.add("-bounds=" + appConfig.getMainWindow());

            values.add("-server-pid="+getPid());

            logger.info("Chrome command: " + values);

            b.command(values);
            // The browser writes into this process's console, so no pipe fills up or stays open.
            b.inheritIO();

            Process process = null;
            try {
                process = b.start();
            } catch (IOException e) {
                logger.error("启动内嵌浏览器发生异常", e);
            }

            // After a failed launch the permit is returned only if no launch ever worked. Once a
            // launch has succeeded the permit was already returned, and a second release would
            // leave two permits.
            if (process == null) {
                //释放信号量
                if (startCounter == 0) {
                    semaphore.release();
                }
                return false;
            } else {
                // The post-increment compares the old value, so only the first successful launch
                // releases the permit. Relaunches just raise the count.
                if (startCounter++ == 0) {
                    //释放信号量
                    semaphore.release();
                }

                //等待浏览器退出
                try {
                    // Blocks until the browser exits. The shutdown hook interrupts this thread,
                    // and the interrupt destroys the process and ends the loop.
                    process.waitFor();
                } catch (InterruptedException e) {
                    //当虚拟机退出时，杀掉子进程
                    try {
                        logger.info("JVM exiting, kill browser processes");
                        process.destroy();
                    } catch (Exception e1) {
                        //ignore
                    }
                    return true;
                }
                //重启浏览器进程
                logger.error("Browser exited, restart");
            }
        }
    }
}
