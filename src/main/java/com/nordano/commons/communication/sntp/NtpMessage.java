package com.nordano.commons.communication.sntp;

/**
 * An SNTP packet (RFC 4330): 48 bytes; timestamps are seconds since 1900-01-01 00:00 UTC. A new
 * message is a version-3 broadcast (mode 5) stamped with the current time as transmit timestamp.
 */
public class NtpMessage {

	static final double SECONDS_1900_TO_1970 = 2208988800.0;

	public byte mode = 5;
	public double originateTimestamp;
	public double receiveTimestamp;
	public double transmitTimestamp;

	public NtpMessage() {
		transmitTimestamp = System.currentTimeMillis() / 1000.0 + SECONDS_1900_TO_1970;
	}

	public NtpMessage(byte[] array) {
		mode = (byte) (array[0] & 0x7);
		originateTimestamp = decodeTimestamp(array, 24);
		receiveTimestamp = decodeTimestamp(array, 32);
		transmitTimestamp = decodeTimestamp(array, 40);
	}

	public byte[] toByteArray() {
		byte[] p = new byte[48];
		p[0] = (byte) (3 << 3 | mode);
		encodeTimestamp(p, 24, originateTimestamp);
		encodeTimestamp(p, 32, receiveTimestamp);
		encodeTimestamp(p, 40, transmitTimestamp);
		return p;
	}

	/**
	 * The transmit timestamp in ms since 1970.
	 */
	public long getTime() {
		return (long) ((transmitTimestamp - SECONDS_1900_TO_1970) * 1000);
	}

	/**
	 * Writes seconds since 1900 as 32 bits of seconds and 32 bits of fraction at offset.
	 */
	public static void encodeTimestamp(byte[] array, int offset, double timestamp) {
		long seconds = (long) timestamp;
		long fraction = (long) ((timestamp - seconds) * 4294967296.0);
		for (int i = 0; i < 4; i++) {
			array[offset + i] = (byte) (seconds >>> (24 - 8 * i));
			array[offset + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
		}
	}

	private static double decodeTimestamp(byte[] array, int offset) {
		long seconds = 0, fraction = 0;
		for (int i = 0; i < 4; i++) {
			seconds = seconds << 8 | (array[offset + i] & 0xFF);
			fraction = fraction << 8 | (array[offset + 4 + i] & 0xFF);
		}
		return seconds + fraction / 4294967296.0;
	}
}
