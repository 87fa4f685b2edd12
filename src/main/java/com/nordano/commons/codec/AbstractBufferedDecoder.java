/*
 * Reads fixed-width big-endian fields from the buffer's current position, each call advancing it
 * by the bytes consumed.
 */
package com.nordano.commons.codec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads what AbstractBufferedEncoder wrote: big-endian numbers of the given width, strings of the
 * given length with their zero padding dropped.
 */
public abstract class AbstractBufferedDecoder implements BufferedDecoder {

	protected ByteBuffer buffer;

	public AbstractBufferedDecoder(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public byte decodeByte(int length) {
		// The narrowing casts here and below keep only the low bits of decodeLong's result.
		return (byte) decodeLong(length);
	}

	@Override
	public short decodeShort(int length) {
		return (short) decodeLong(length);
	}

	@Override
	public char decodeChar(int length) {
		return (char) decodeLong(length);
	}

	@Override
	public int decodeInt(int length) {
		return (int) decodeLong(length);
	}

	@Override
	public long decodeLong(int length) {
		// Each byte shifts in from the right: bytes 01 02 with length 2 give 0x0102 = 258; length
		// 0 reads nothing and gives 0.
		long value = 0;
		for (int i = 0; i < length; i++)
			value = value << 8 | (buffer.get() & 0xFF);
		return value;
	}

	@Override
	public String decodeString(int length) {
		// A negative length reads nothing and gives an empty string; only trailing zero bytes are
		// dropped, inner ones stay.
		byte[] bytes = new byte[Math.max(length, 0)];
		buffer.get(bytes);
		int end = bytes.length;
		while (end > 0 && bytes[end - 1] == 0)
			end--;
		return new String(bytes, 0, end, StandardCharsets.UTF_8);
	}
}
