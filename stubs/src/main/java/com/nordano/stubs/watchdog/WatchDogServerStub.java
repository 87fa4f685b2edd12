// Stand-in for the watchdog server (not on these machines): listens on 127.0.0.1:6000 and prints each package it decodes.
package com.nordano.stubs.watchdog;

import com.nordano.commons.communication.tcp.IPackage;
import com.nordano.commons.watchdog.protocol.FeedPackage;
import com.nordano.commons.watchdog.protocol.RegisterPackage;
import com.nordano.commons.watchdog.protocol.UnRegisterPackage;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

public class WatchDogServerStub {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 6000;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("watchdog stub listening on 127.0.0.1:" + port);
		while (true) {
			final Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	private static void serve(Socket socket) {
		try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
			while (true) {
				int type = in.readInt();
				IPackage pkg = type == 1 ? new RegisterPackage() : type == 2 ? new FeedPackage() : new UnRegisterPackage();
				byte[] bytes = new byte[pkg.getPackageLength()];
				ByteBuffer.wrap(bytes).putInt(type);
				in.readFully(bytes, 4, bytes.length - 4);
				pkg.setTcpPkgByBytes(bytes);
				if (pkg instanceof RegisterPackage) {
					RegisterPackage r = (RegisterPackage) pkg;
					System.out.println("REGISTER clientID=" + r.getClientID() + " connectType=" + r.getConnectType()
							+ " mode=" + r.getMode() + " processID=" + r.getProcessID() + " interval=" + r.getInterval()
							+ " commandLine=" + new String(r.getCommandLine()).trim());
				} else if (pkg instanceof FeedPackage) {
					System.out.println("FEED clientID=" + ((FeedPackage) pkg).getClientID());
				} else {
					System.out.println("UNREGISTER type=" + type + " clientID=" + ((UnRegisterPackage) pkg).getClientID());
				}
			}
		} catch (EOFException e) {
			// client closed the connection
		} catch (IOException e) {
			System.out.println("connection error: " + e);
		}
	}
}
