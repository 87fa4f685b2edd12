/*
 * Writes fixed-width big-endian fields at the buffer's current position. setBuffer must be called
 * before any encode method, and every number type goes through encodeLong.
 */
package com.nordano.commons.codec;

import com.nordano.commons.codec.annotation.DataUnit;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes values big-endian into a ByteBuffer the caller supplies with setBuffer. A number takes
 * DataUnit.length bytes (its natural width when 0); a string is cut or zero-padded to that length.
 */
public abstract class AbstractBufferedEncoder implements BufferedEncoder {

	protected ByteBuffer buffer;

	public void setBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	protected void encodePrimitiveValue(Object value, DataUnit du) throws EncodeException {
		int length = du.length();
		// typeDispatcher picks the case from the value's class. A DataUnit length of 0 or less
		// falls back to 1, 2, 2, 4 or 8 bytes, and any other type throws EncodeException.
		switch (ReflectionUtil.typeDispatcher(value.getClass())) {
		case 17:
			encodeByte((Byte) value, length > 0 ? length : 1);
			break;
		case 18:
			encodeShort((Short) value, length > 0 ? length : 2);
			break;
		case 19:
			encodeChar((Character) value, length > 0 ? length : 2);
			break;
		case 20:
			encodeInt((Integer) value, length > 0 ? length : 4);
			break;
		case 21:
			encodeLong((Long) value, length > 0 ? length : 8);
			break;
		default:
			throw new EncodeException(EncodeException.ILLEGAL_TYPE_EXCEPTION);
		}
	}

	@Override
	public void encodeString(String value, DataUnit du) throws EncodeException {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		// Longer text is cut to length bytes and shorter text zero-filled, e.g. "AB" with length 4
		// gives 41 42 00 00.
		int length = du.length() > 0 ? du.length() : bytes.length;
		for (int i = 0; i < length; i++)
			buffer.put(i < bytes.length ? bytes[i] : 0);
	}

	@Override
	public void encodeByte(byte value, int length) {
		encodeLong(value, length);
	}

	@Override
	public void encodeShort(short value, int length) {
		encodeLong(value, length);
	}

	@Override
	public void encodeChar(char value, int length) {
		encodeLong(value, length);
	}

	@Override
	public void encodeInt(int value, int length) {
		encodeLong(value, length);
	}

	@Override
	public void encodeLong(long value, int length) {
		// Writes from the most significant byte down, and positions 8 and above are zero padding.
		// So 0x0102 gives 00 01 02 with length 3 and only 02 with length 1.
		for (int i = length - 1; i >= 0; i--)
			buffer.put(i < 8 ? (byte) (value >>> (8 * i)) : 0);
	}
}
