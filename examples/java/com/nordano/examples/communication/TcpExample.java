package com.nordano.examples.communication;

import com.nordano.commons.communication.tcp.IPackage;
import com.nordano.commons.communication.tcp.IReceiver;
import com.nordano.commons.communication.tcp.TCPListener;
import com.nordano.commons.communication.tcp.TCPSender;

import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * A TCPListener (startServer) on port 16001 and one (reveiveSynPackage) on 16002 hand the frames two
 * TCPSenders send them to their receiver. A frame is [int32 total length][payload].
 */
public class TcpExample {

    static class Frame implements IPackage {
        byte[] data;
        String sourceIp;

        static Frame of(String text) {
            Frame f = new Frame();
            f.data = ByteBuffer.allocate(4 + text.length()).putInt(4 + text.length()).put(text.getBytes()).array();
            return f;
        }
        public byte[] toByte() { return data; }
        public void setTcpPkgByBytes(byte[] data) { this.data = data; }
        public int getPackageLength() { return ByteBuffer.wrap(data).getInt(); }
        public void setSourceIp(String sourceIp) { this.sourceIp = sourceIp; }
        public String getSourceIp() { return sourceIp; }
    }

    public static void main(String[] args) throws Exception {
        IReceiver<IPackage> receiver = p -> System.out.println("receiver got from " + p.getSourceIp() + ": "
                + new String(p.toByte(), 4, ByteBuffer.wrap(p.toByte()).getInt() - 4));
        TCPListener listener = new TCPListener(16001);
        listener.addReceiver(receiver);
        TCPListener synListener = new TCPListener(16002);
        synListener.addReceiver(receiver);
        daemon(listener::startServer);
        daemon(() -> synListener.reveiveSynPackage(new Frame()));

        InetAddress local = InetAddress.getByName("127.0.0.1");
        new TCPSender(local, 16001, "127.0.0.1").sendPackage(Frame.of("frame one"));
        System.out.println("sendSynPackage acknowledged: "
                + new TCPSender(local, 16002, "127.0.0.1").sendSynPackage(Frame.of("frame two")));
        Thread.sleep(500);
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }
}
