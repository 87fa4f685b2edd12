/*
 * Contract for reading typed values, arrays, collections and whole objects back from a buffer,
 * each as the matching encoder wrote it.
 */
package com.nordano.commons.codec;

import com.nordano.commons.codec.annotation.DataUnit;

import java.util.Collection;
import java.util.Date;

public interface BufferedDecoder {
	public Object decode(Class<?> clazz) throws DecodeException;

	public Collection<?> decodeCollection(DataUnit du) throws DecodeException;

	public Object decodeArray(DataUnit du) throws DecodeException;

	/**
	 * In DefaultBufferedDecoder, length comes from the field's DataUnit, or from the type's
	 * natural width when that value is zero or negative.
	 */
	public byte decodeByte(int length);

	public int decodeInt(int length);

	public short decodeShort(int length);

	public char decodeChar(int length);

	public long decodeLong(int length);

	public String decodeString(int length);

	public Date decodeDate();
}
