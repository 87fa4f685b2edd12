/*
 * Exercises the communication classes over local sockets, a pty pair and a stubbed sudo. The TCP
 * tests send length-prefixed Frames to a TCPListener and collect what its receivers get in
 * blocking queues. The IPC tests pass messages through IPCServer and IPCClient. The SNTP tests let
 * threads fetch or broadcast time and check the "date" command they run through sudo, read back
 * from the stub's log file. Each test uses its own port, so listener threads left running by one
 * test do not catch another's traffic.
 */
package com.nordano.commons.communication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.commons.communication.process.IPCClient;
import com.nordano.commons.communication.process.IPCMessage;
import com.nordano.commons.communication.process.IPCServer;
import com.nordano.commons.communication.serial.SerialPort;
import com.nordano.commons.communication.sntp.ITimeSynchronizeListener;
import com.nordano.commons.communication.sntp.NtpMessage;
import com.nordano.commons.communication.sntp.SNTPBroadCastServer;
import com.nordano.commons.communication.sntp.SNTPClient;
import com.nordano.commons.communication.sntp.SNTPListenerThread;
import com.nordano.commons.communication.sntp.SNTPTimeSyncThread;
import com.nordano.commons.communication.tcp.ClientDataReciever;
import com.nordano.commons.communication.tcp.ConnectionManager;
import com.nordano.commons.communication.tcp.IPackage;
import com.nordano.commons.communication.tcp.IProtocol;
import com.nordano.commons.communication.tcp.ProtocolManager;
import com.nordano.commons.communication.tcp.TCPListener;
import com.nordano.commons.communication.tcp.TCPSender;
import com.nordano.commons.thread.EnhancedThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Needs the services of .ci/services/30-ntp.sh and 31-serial.sh, and stubs/bin first on the PATH. */
class CommunicationTest {

	/**
	 * A minimal package: a four-byte big-endian length, counting those four bytes, followed by the
	 * text; "abc" gives 7 followed by three bytes.
	 */
	static class Frame implements IPackage {
		byte[] data;
		String ip;

		Frame(String text) {
			data = ByteBuffer.allocate(4 + text.length()).putInt(4 + text.length()).put(text.getBytes()).array();
		}
		public byte[] toByte() { return data; }
		public void setTcpPkgByBytes(byte[] data) { this.data = data; }
		public int getPackageLength() { return data.length; }
		public void setSourceIp(String ip) { this.ip = ip; }
		public String getSourceIp() { return ip; }
	}

	/**
	 * Daemon threads, so listeners blocked in accept or receive do not keep the test JVM alive.
	 */
	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	static String frameText(IPackage p) {
		// Reads the length prefix and takes that many bytes minus the four of the prefix, starting
		// after it.
		return new String(p.toByte(), 4, ByteBuffer.wrap(p.toByte()).getInt() - 4);
	}

	static final Path SUDO_LOG = Paths.get("/tmp/sudo-stub.log");

	static List<String> sudoLog() throws Exception {
		// No log file yet means nothing has been recorded, so an empty list is returned.
		return Files.exists(SUDO_LOG) ? Files.readAllLines(SUDO_LOG) : new ArrayList<String>();
	}

	/** Starts the thread and waits for the time it sets through the sudo stand-in (never on this machine). */
	static void assertTimeApplied(EnhancedThread thread) throws Exception {
		// Only lines added after this count show that this thread set the time.
		int before = sudoLog().size();
		thread.start();
		// Polls up to 100 times, 100 ms apart (10 s), until a new line appears.
		for (int i = 0; i < 100 && sudoLog().size() == before; i++)
			Thread.sleep(100);
		List<String> log = sudoLog();
		assertTrue(log.size() > before, "nothing recorded");
		// The last line must be "date " followed by the time in MMddHHmmyyyy.ss form.
		Date set = new SimpleDateFormat("'date 'MMddHHmmyyyy.ss").parse(log.get(log.size() - 1));
		// The applied time must be within a minute of this machine's clock.
		assertTrue(Math.abs(set.getTime() - System.currentTimeMillis()) < 60000, log.get(log.size() - 1));
	}

	@Test
	void tcpFramesReachTheListenersReceivers() throws Exception {
		BlockingQueue<String> got = new ArrayBlockingQueue<String>(10);
		TCPListener listener = new TCPListener(26001);
		listener.addReceiver(p -> got.add(frameText((IPackage) p)));
		// startServer blocks, so it runs in a daemon thread; the send below may reach the port
		// before it is listening.
		daemon(listener::startServer);
		new TCPSender(InetAddress.getByName("127.0.0.1"), 26001, "127.0.0.1").sendPackage(new Frame("one"));
		assertEquals("one", got.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void synFrameIsAcknowledged() throws Exception {
		BlockingQueue<String> got = new ArrayBlockingQueue<String>(10);
		TCPListener listener = new TCPListener(26002);
		listener.addReceiver(p -> got.add(frameText((IPackage) p)));
		// The synchronous receive runs in its own thread because it blocks until a frame arrives.
		daemon(() -> listener.reveiveSynPackage(new Frame("")));
		// sendSynPackage reports true only once the listener has acknowledged the frame.
		assertTrue(new TCPSender(InetAddress.getByName("127.0.0.1"), 26002, "127.0.0.1").sendSynPackage(new Frame("two")));
		assertEquals("two", got.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void sendToAClosedPortFails() throws Exception {
		// Nothing listens on 26009, so the send must report false and not throw.
		assertFalse(new TCPSender(InetAddress.getByName("127.0.0.1"), 26009, "127.0.0.1").sendSynPackage(new Frame("x")));
	}

	@Test
	void synSendWorksAgainAfterAFailedOne() throws Exception {
		TCPSender sender = new TCPSender(InetAddress.getByName("127.0.0.1"), 26003, "127.0.0.1");
		// The first send fails because no listener exists yet; the second must succeed with the
		// same sender.
		assertFalse(sender.sendSynPackage(new Frame("x")));
		TCPListener listener = new TCPListener(26003);
		daemon(() -> listener.reveiveSynPackage(new Frame("")));
		assertTrue(sender.sendSynPackage(new Frame("y")));
	}

	@Test
	void synFrameInTwoPartsArrivesWhole() throws Exception {
		BlockingQueue<byte[]> got = new ArrayBlockingQueue<byte[]>(10);
		TCPListener listener = new TCPListener(26004);
		listener.addReceiver(p -> got.add(((IPackage) p).toByte()));
		daemon(() -> listener.reveiveSynPackage(new Frame("")));
		// The frame is 8 bytes: a length of 8, then "abcd".
		byte[] frame = new Frame("abcd").toByte();
		try (Socket socket = new Socket("127.0.0.1", 26004)) {
			OutputStream out = socket.getOutputStream();
			// The first 6 bytes cover the prefix and half the text; the last 2 follow after a
			// pause, so the listener must wait for the whole frame.
			out.write(frame, 0, 6);
			out.flush();
			Thread.sleep(200);
			out.write(frame, 6, 2);
			// A single 0x05 byte is the acknowledgement of the frame.
			assertEquals(0x05, socket.getInputStream().read());
		}
		assertArrayEquals(frame, got.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void clientDataRecieverParsesEachReadAlone() throws Exception {
		BlockingQueue<String> parsed = new ArrayBlockingQueue<String>(10);
		// The protocol is added to a shared singleton and accepts any bytes, recording each buffer
		// it is handed.
		ProtocolManager.getInstance().addProtocol(new IProtocol() {
			public Object parse(byte[] buffer) {
				parsed.add(new String(buffer));
				return new Frame("");
			}

			public boolean _can_parse(byte[] buffer) {
				return true;
			}
		});
		try (ServerSocket server = new ServerSocket(26005); Socket client = new Socket("127.0.0.1", 26005)) {
			ConnectionManager.getInstance().addClientDataReciever(new ClientDataReciever(server.accept()));
			// Each write is awaited before the next, so each one reaches parse as its own buffer.
			client.getOutputStream().write("hello".getBytes());
			assertEquals("hello", parsed.poll(5, TimeUnit.SECONDS));
			client.getOutputStream().write("ab".getBytes());
			assertEquals("ab", parsed.poll(5, TimeUnit.SECONDS));
		}
	}

	@Test
	void ipcMessageReachesItsHandler() throws Exception {
		BlockingQueue<IPCMessage> got = new ArrayBlockingQueue<IPCMessage>(10);
		IPCServer server = new IPCServer(26010);
		server.setMessageHandler(got::add);
		server.setDaemon(true);
		server.start();
		// Gives the server time to open its port before the client connects.
		Thread.sleep(300);
		IPCMessage message = new IPCMessage();
		message.setMessgeID(3);
		// A TreeMap holding a Double and a String, all from java.lang and java.util, so the
		// message can be read back.
		TreeMap<String, Serializable> args = new TreeMap<String, Serializable>();
		args.put("temp", 21.5);
		args.put("unit", "C");
		message.setArgs(args);
		new IPCClient(26010).sendMessage(message);
		IPCMessage received = got.poll(5, TimeUnit.SECONDS);
		assertEquals(3, received.getMessgeID());
		assertEquals(args, received.getArgs());
	}

	@Test
	void ipcMessageCarryingAClassOutsideJavaLangAndJavaUtilIsRefused() {
		IPCMessage message = new IPCMessage();
		message.setArgs(new File("x"));
		// A java.io.File argument makes fromBytes return null instead of a message.
		assertNull(IPCMessage.fromBytes(message.toBytes()));
	}

	@Test
	void timeSyncThreadAppliesTheNtpServersTime() throws Exception {
		SNTPTimeSyncThread thread = new SNTPTimeSyncThread("127.0.0.1", 60, 123);
		assertTimeApplied(thread);
		thread.stopThread();
	}

	@Test
	void timeSyncListenerCanVetoTheChange() throws Exception {
		SNTPTimeSyncThread thread = new SNTPTimeSyncThread("127.0.0.1", 1, 123);
		// The count of 2 needs a second call, which only comes after the first run has finished.
		CountDownLatch asked = new CountDownLatch(2);
		thread.setTimeSynchronizeListener(new ITimeSynchronizeListener() {
			public boolean beforeSynchronize(long time, long age) {
				asked.countDown();
				// Returning false declines the change, so no date command may be logged.
				return false;
			}

			public boolean afterSynchronize() {
				return true;
			}

			public void error(String message, Exception e) {
			}
		});
		int before = sudoLog().size();
		thread.start();
		// asked a second time: the first run has ended
		assertTrue(asked.await(10, TimeUnit.SECONDS));
		thread.stopThread();
		// The log length must be unchanged after two vetoed runs.
		assertEquals(before, sudoLog().size());
	}

	@Test
	void timeSyncListenerGetsTheDeviationInMs() throws Exception {
		try (DatagramSocket ntp = new DatagramSocket(26006)) {
			// an NTP server 5 s ahead of this machine
			daemon(() -> {
				try {
					byte[] buf = new byte[48];
					DatagramPacket request = new DatagramPacket(buf, 48);
					ntp.receive(request);
					NtpMessage.encodeTimestamp(buf, 24, new NtpMessage(buf).transmitTimestamp);
					double ahead = new NtpMessage().transmitTimestamp + 5;
					NtpMessage.encodeTimestamp(buf, 32, ahead);
					NtpMessage.encodeTimestamp(buf, 40, ahead);
					ntp.send(new DatagramPacket(buf, 48, request.getSocketAddress()));
				} catch (Exception e) {
				}
			});
			SNTPTimeSyncThread thread = new SNTPTimeSyncThread("127.0.0.1", 0, 26006);
			BlockingQueue<Long> ages = new ArrayBlockingQueue<Long>(1);
			thread.setTimeSynchronizeListener(new ITimeSynchronizeListener() {
				public boolean beforeSynchronize(long time, long age) {
					ages.add(age);
					return false;
				}

				public boolean afterSynchronize() {
					return true;
				}

				public void error(String message, Exception e) {
				}
			});
			thread.start();
			long age = ages.poll(10, TimeUnit.SECONDS);
			// A server 5 s ahead gives an age near -5000 ms, and the check allows 1 s of slack.
			assertTrue(Math.abs(age + 5000) < 1000, "age " + age);
		}
	}

	@Test
	void broadcastTimeIsAppliedByTheListener() throws Exception {
		// The listener receives the broadcast time and applies it through the sudo stub.
		SNTPListenerThread listener = new SNTPListenerThread(26123);
		listener.start();
		SNTPClient client = new SNTPClient();
		client.setAddress("127.0.0.1");
		client.setPort(26123);
		SNTPBroadCastServer server = new SNTPBroadCastServer();
		// The broadcast goes only to the listener's address and port.
		server.setClients(Collections.singletonList(client));
		assertTimeApplied(server);
		server.stopThread();
		listener.stopThread();
	}

	/**
	 * The limit runs on a separate thread, so a read stuck on the pty fails the test after 20 s
	 * instead of hanging it.
	 */
	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void serialBytesGoBothWaysThroughThePtyPair() throws Exception {
		BlockingQueue<Byte> got = new ArrayBlockingQueue<Byte>(64);
		// /tmp/ttyV1 is the other end of the pty pair, opened for reading and for writing.
		try (FileInputStream in = new FileInputStream("/tmp/ttyV1"); FileOutputStream out = new FileOutputStream("/tmp/ttyV1")) {
			SerialPort port = new SerialPort(8, 9600, 8, 1, 0);
			port.setDataReceived(data -> { for (byte b : data) got.add(b); });
			// Writes the 3 bytes starting at offset 1 of "xabcx", which is "abc".
			port.write("xabcx".getBytes(), 1, 3);
			byte[] buf = new byte[3];
			assertEquals(3, in.readNBytes(buf, 0, 3));
			assertEquals("abc", new String(buf));
			// Bytes written at this end arrive through the port's callback, which queues them one
			// at a time.
			out.write("OK".getBytes());
			assertEquals('O', (char) got.poll(5, TimeUnit.SECONDS).byteValue());
			assertEquals('K', (char) got.poll(5, TimeUnit.SECONDS).byteValue());
			port.close();
		}
	}

	@Test
	void missingSerialPortFailsToOpen() {
		// No port 99 exists, so the constructor throws instead of returning an unopened port.
		assertThrows(RuntimeException.class, () -> new SerialPort(99, 9600, 8, 1, 0));
	}
}
