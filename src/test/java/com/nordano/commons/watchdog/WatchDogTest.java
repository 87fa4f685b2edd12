package com.nordano.commons.watchdog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.nordano.commons.watchdog.protocol.FeedPackage;
import com.nordano.commons.watchdog.protocol.RegisterPackage;
import com.nordano.commons.watchdog.protocol.UnRegisterPackage;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class WatchDogTest {
	@Test
	void registerFeedUnregisterReachTheServer() throws Exception {
		// The socket listens before Register, so the client's connection waits in the backlog
		// until accept is called after all three calls.
		try (ServerSocket server = new ServerSocket(6000, 1, InetAddress.getByName("127.0.0.1"))) {
			WatchDog watchDog = new WatchDog();
			watchDog.setClientID(42);
			watchDog.setMode(1);
			watchDog.Register();
			watchDog.Feed();
			watchDog.UnRegister();
			try (Socket socket = server.accept(); DataInputStream in = new DataInputStream(socket.getInputStream())) {
				RegisterPackage register = new RegisterPackage();
				// The buffer is sized for the longer register package and reused; feed and
				// unregister each read 8 bytes into its start.
				byte[] bytes = new byte[register.getPackageLength()];
				in.readFully(bytes);
				register.setTcpPkgByBytes(bytes);
				assertEquals(WatchDog.REGISTER, register.getCommandType());
				assertEquals(42, register.getClientID());
				assertEquals(1, register.getMode());
				// Only the first 4 bytes of the command line are compared.
				assertEquals("test", new String(register.getCommandLine(), 0, 4));
				FeedPackage feed = new FeedPackage();
				in.readFully(bytes, 0, 8);
				feed.setTcpPkgByBytes(bytes);
				assertEquals(WatchDog.FEED, feed.getCommandType());
				assertEquals(42, feed.getClientID());
				UnRegisterPackage unRegister = new UnRegisterPackage();
				in.readFully(bytes, 0, 8);
				unRegister.setTcpPkgByBytes(bytes);
				assertEquals(WatchDog.UNREGISTER, unRegister.getCommandType());
				assertEquals(42, unRegister.getClientID());
			}
		}
	}
}
