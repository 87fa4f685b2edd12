package com.nordano.examples.communication;

import com.nordano.commons.communication.serial.SerialPort;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Opens /dev/ttyS8 (the socat pty pair's end /tmp/ttyV0) at 9600 8N1, writes bytes that come out of
 * /tmp/ttyV1, and gets the bytes written into /tmp/ttyV1 through IDataReceived.
 */
public class SerialExample {

    public static void main(String[] args) throws Exception {
        FileInputStream otherIn = new FileInputStream("/tmp/ttyV1");
        FileOutputStream otherOut = new FileOutputStream("/tmp/ttyV1");
        SerialPort port = new SerialPort(8, 9600, 8, 1, 0);
        StringBuffer received = new StringBuffer();
        port.setDataReceived(data -> received.append(new String(data)));

        port.write("ping from SerialPort".getBytes(), 0, 4);
        byte[] buf = new byte[64];
        System.out.println("/tmp/ttyV1 read: " + new String(buf, 0, otherIn.read(buf)));
        otherOut.write("pong from /tmp/ttyV1".getBytes());
        Thread.sleep(500);
        System.out.println("IDataReceived got: " + received);
        port.close();
    }
}
