package com.nordano.examples.communication;

import com.nordano.commons.communication.sntp.AFCNtpMessage;
import com.nordano.commons.communication.sntp.ITimeSynchronizeListener;
import com.nordano.commons.communication.sntp.SNTPBroadCastServer;
import com.nordano.commons.communication.sntp.SNTPClient;
import com.nordano.commons.communication.sntp.SNTPListenerThread;
import com.nordano.commons.communication.sntp.SNTPUtil;

import java.util.Collections;
import java.util.Date;

/**
 * Asks the NTP server on 127.0.0.1:123 for its time, then has an SNTPBroadCastServer push the time
 * to an SNTPListenerThread on port 16123, which sets the clock through `sudo date` (run with the
 * stand-in stubs/bin first on the PATH).
 */
public class SntpExample {

    public static void main(String[] args) throws Exception {
        AFCNtpMessage time = SNTPUtil.getTime("127.0.0.1", 123);
        System.out.println("server offset " + time.getLocalClockOffset() + " s, round trip "
                + time.getRoundTripDelay() + " s, server time " + new Date(time.getCurrentTime()));

        SNTPListenerThread listener = new SNTPListenerThread(16123);
        listener.setTimeSynchronizeListener(new ITimeSynchronizeListener() {
            public boolean beforeSynchronize(long t, long age) {
                System.out.println("pushed time " + new Date(t) + ", " + age + " ms from local");
                return true;
            }
            public boolean afterSynchronize() {
                System.out.println("pushed time applied");
                return true;
            }
            public void error(String message, Exception e) {
            }
        });
        listener.setDaemon(true);
        listener.start();
        SNTPClient client = new SNTPClient();
        client.setAddress("127.0.0.1");
        client.setPort(16123);
        SNTPBroadCastServer server = new SNTPBroadCastServer();
        server.setClients(Collections.singletonList(client));
        server.setDaemon(true);
        server.start();
        Thread.sleep(1000);
    }
}
