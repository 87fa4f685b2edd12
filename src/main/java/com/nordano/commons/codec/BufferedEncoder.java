/*
 * Contract for writing objects, arrays, collections, strings, dates and primitive values into a
 * buffer. Each primitive is written in a caller-chosen byte length, and the layout is what
 * BufferedDecoder reads back.
 */
package com.nordano.commons.codec;

import com.nordano.commons.codec.annotation.DataUnit;

import java.util.Collection;
import java.util.Date;

public interface BufferedEncoder {

	/**
	 * With a null du, DefaultBufferedEncoder falls back to encode(Object), which writes the
	 * object's annotated fields in turn.
	 */
	public void encode(Object obj, DataUnit du) throws EncodeException;

	public void encode(Object obj) throws EncodeException;

	public void encodeArray(Object arrayObj, DataUnit du) throws EncodeException;

	public void encodeCollection(Collection<?> colObj, DataUnit du)
			throws EncodeException;

	public void encodeString(String value, DataUnit du) throws EncodeException;

	public void encodeDate(Date date, DataUnit du) throws EncodeException;

	public void encodeByte(byte value, int length);

	public void encodeShort(short value, int length);

	public void encodeChar(char value, int length);

	public void encodeInt(int value, int length);

	public void encodeLong(long value, int length);

}
