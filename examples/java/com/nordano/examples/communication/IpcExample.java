package com.nordano.examples.communication;

import com.nordano.commons.communication.process.IPCClient;
import com.nordano.commons.communication.process.IPCMessage;
import com.nordano.commons.communication.process.IPCServer;

/**
 * An IPCClient sends an IPCMessage over multicast 230.0.0.1:16010 to the IPCServer's handler.
 */
public class IpcExample {

    public static void main(String[] args) throws Exception {
        IPCServer server = new IPCServer(16010);
        server.setMessageHandler(m -> System.out.println("handler got message " + m.getMessgeID() + ": " + m.getArgs()));
        server.setDaemon(true);
        server.start();
        Thread.sleep(500);

        IPCMessage message = new IPCMessage();
        message.setMessgeID(7);
        message.setArgs("hello over IPC");
        new IPCClient(16010).sendMessage(message);
        Thread.sleep(500);
    }
}
