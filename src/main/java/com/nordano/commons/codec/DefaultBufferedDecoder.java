/*
 * Rebuilds objects from a ByteBuffer by reflection, reading annotated fields in the order
 * ReflectionUtil.getAllFields returns them. Each field's DataUnit picks a length and a path:
 * primitives and wrappers, strings, dates, arrays, collections or, recursively, a nested object.
 * The buffer is shared state: every read advances its position. The reader therefore relies on the
 * encoder having written the same fields in the same order and widths. Array and collection counts
 * are either fixed in the annotation or read from a prefix in the stream.
 */
package com.nordano.commons.codec;

import com.nordano.commons.codec.annotation.DataUnit;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Date;

public class DefaultBufferedDecoder extends AbstractBufferedDecoder {

	public DefaultBufferedDecoder(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public Object decode(Class<?> clazz) throws DecodeException {
		// DefaultBufferedEncoder walks the same field list, so this order is the wire order.
		Field[] fs = ReflectionUtil.getAllFields(clazz);

		try {
			// The class needs a no-argument constructor that newInstance can reach; if it fails,
			// the catch below wraps the failure.
			Object result = clazz.newInstance();
			for (int i = 0; i < fs.length; i++) {
				// Unannotated, final and transient fields are skipped, the same set the encoder
				// skips, so both sides stay aligned.
				DataUnit du = fs[i].getAnnotation(DataUnit.class);
				if (null == du
						|| (fs[i].getModifiers() & Modifier.FINAL) == Modifier.FINAL
						|| Modifier.isTransient(fs[i].getModifiers())) {
					continue;
				}
				fs[i].setAccessible(true);
				if (null != du) {
					Class<?> fieldType = fs[i].getType();
					int length = du.length();
					if (fieldType.isPrimitive()
							|| ReflectionUtil.isPrimitiveWrapper(fieldType)) {
						// A non-positive length falls back to the natural width, for example an
						// int field with length 0 reads 4 bytes.
						switch (ReflectionUtil.typeDispatcher(fieldType)) {
						case 17:
							// decoding byte
							length = length > 0 ? length
									: 1;
							fs[i].set(result, decodeByte(length));
							break;
						case 18:
							// decoding short
							length = length > 0 ? length
									: 2;
							fs[i].set(result, decodeShort(length));
							break;
						case 19:
							// decoding char
							length = length > 0 ? length
									: 2;
							fs[i].set(result, decodeChar(length));
							break;
						case 20:
							// decoding int
							length = length > 0 ? length
									: 4;
							fs[i].set(result, decodeInt(length));
							break;
						case 21:
							// decoding long
							length = length > 0 ? length
									: 8;
							fs[i].set(result, decodeLong(length));
							break;
						}
					} else {
						// A String needs a positive length, else it throws. A Date always reads 8
						// bytes whatever its length. Arrays and collections take their count from
						// du, and any other type is decoded recursively as an object.
						if (fieldType.equals(String.class)) {
							// decoding String
							if (0 < length) {
								fs[i].set(result, decodeString(length));
							} else {
								throw new DecodeException(
										DecodeException.ILLEGAL_TYPE_EXCEPTION);
							}
						} else if (fieldType.equals(Date.class)) {
							// decoding TimeStamp
							fs[i].set(result, decodeDate());
						} else if (fieldType.isArray()) {
							// decoding arrays
							fs[i].set(result, decodeArray(du));
						} else if (Collection.class.isAssignableFrom(fs[i]
								.getType())) {
							// decoding collection
							fs[i].set(result, decodeCollection(du));
						} else {
							// other class types
							fs[i].set(result, decode(fs[i].getType()));
						}
					}
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw new DecodeException(e);
		}
	}

	@Override
	public Object decodeArray(DataUnit du) throws DecodeException {
		// An empty buffer is rejected before any size byte is read.
		if (!buffer.hasRemaining())
			throw new DecodeException("end of buffer");
		int size = du.size();
		boolean fixedSize = du.fixedSize();
		// The count prefix is one unsigned byte, 0 to 255, matching the single byte encodeArray
		// writes.
		if (fixedSize) {
			// Get size
			size = buffer.get() & 0xFF;
		}
		// Without a size the elements run to the end of the buffer: no more than the remaining
		// bytes can follow, and the array is cut to the count read.
		boolean unbounded = 0 > size;
		if (unbounded) {
			size = buffer.remaining();
		}
		try {
			Object result = null;
			// Primitive names must match case exactly, String and Date match in any case or by
			// full name, and anything else must be a fully qualified class name.
			if (du.type().equals("int"))
				result = Array.newInstance(Integer.TYPE, size);
			else if (du.type().equals("short"))
				result = Array.newInstance(Short.TYPE, size);
			else if (du.type().equals("char"))
				result = Array.newInstance(Character.TYPE, size);
			else if (du.type().equals("long"))
				result = Array.newInstance(Long.TYPE, size);
			else if (du.type().equals("byte"))
				result = Array.newInstance(Byte.TYPE, size);
			else if (du.type().equalsIgnoreCase("String")
					|| du.type().equalsIgnoreCase("java.lang.String"))
				result = Array.newInstance(String.class, size);
			else if (du.type().equalsIgnoreCase("Date")
					|| du.type().equalsIgnoreCase("java.util.Date"))
				result = Array.newInstance(Date.class, size);
			else
				result = Array.newInstance(Class.forName(du.type()), size);
			int i = 0;
			// Reading stops once size elements are read or the buffer is empty, whichever comes
			// first.
			for (; i < size && buffer.hasRemaining(); i++) {
				int length = du.length();
				if (PrimitiveType.isPrimitive(du.type())) {
					if (length <= 0)
						length = PrimitiveType.lengthForPrimitive(du.type());
					if (du.type().equals("int"))
						Array.setInt(result, i, decodeInt(length));
					else if (du.type().equals("short"))
						Array.setShort(result, i, decodeShort(length));
					else if (du.type().equals("char"))
						Array.setChar(result, i, decodeChar(length));
					else if (du.type().equals("long"))
						Array.setLong(result, i, decodeLong(length));
					else if (du.type().equals("byte"))
						Array.setByte(result, i, decodeByte(length));

				} else if (du.type().equalsIgnoreCase("String")
						|| du.type().equalsIgnoreCase("java.lang.String")) {
					// A non-positive length leaves a null string element and consumes no bytes.
					if (length <= 0) {
						Array.set(result, i, null);
					} else
						Array.set(result, i, decodeString(length));
				} else if (du.type().equalsIgnoreCase("Date")
						|| du.type().equalsIgnoreCase("java.util.Date"))
					Array.set(result, i, decodeDate());
				else
					Array.set(result, i, this.decode(Class.forName(du.type())));
			}
			// For example, 8 bytes left with 4-byte ints gives size 8, the buffer empties after i
			// reaches 2, and the result is copied down to length 2. A bounded array cut short
			// keeps default values in its tail.
			if (unbounded && i < size) {
				Object read = Array.newInstance(result.getClass().getComponentType(), i);
				System.arraycopy(result, 0, read, 0, i);
				result = read;
			}
			return result;
		} catch (Exception e) {
			throw new DecodeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<?> decodeCollection(DataUnit du) throws DecodeException {
		int size = du.size();
		boolean fixedSize = du.fixedSize();
		if (fixedSize) {
			// Collections use a 4-byte count prefix, matching encodeCollection's putInt, unlike
			// the single byte used for arrays.
			size = buffer.getInt();
		}
		if (0 > size) {
			// A negative size means no limit: the loop then runs until the buffer is empty.
			size = Integer.MAX_VALUE;
		}
		try {
			// collectionType must name a concrete Collection class with a no-argument constructor.
			Class colClazz = Class.forName(du.collectionType());
			if (!Collection.class.isAssignableFrom(colClazz))
				throw new DecodeException(DecodeException.ILLEGAL_TYPE_EXCEPTION);
			Collection<Object> result = (Collection<Object>) colClazz
					.newInstance();
			for (int k = 0; k < size && buffer.hasRemaining(); k++) {
				int length = du.length();
				if (PrimitiveType.isPrimitive(du.type())) {
					if (length <= 0)
						length = PrimitiveType.lengthForPrimitive(du.type());
					// Primitive values are boxed when added to the collection.
					if (du.type().equals("int"))
						result.add(decodeInt(length));
					else if (du.type().equals("short"))
						result.add(decodeShort(length));
					else if (du.type().equals("char"))
						result.add(decodeChar(length));
					else if (du.type().equals("long"))
						result.add(decodeLong(length));
					else if (du.type().equals("byte"))
						result.add(decodeByte(length));
				} else if (du.type().equalsIgnoreCase("String")
						|| du.type().equalsIgnoreCase("java.lang.String")) {
					if (length <= 0) {
						result.add(null);
					} else
						result.add(decodeString(length));
				} else if (du.type().equalsIgnoreCase("Date")
						|| du.type().equalsIgnoreCase("java.util.Date"))
					result.add(decodeDate());
				else
					result.add(this.decode(Class.forName(du.type())));
			}
			return result;
		} catch (Exception e) {
			throw new DecodeException(e);
		}
	}

	@Override
	public Date decodeDate() {
		// Always 8 bytes of epoch milliseconds, matching encodeDate; the DataUnit plays no part.
		long time = decodeLong(8);
		return new Date(time);
	}

}
