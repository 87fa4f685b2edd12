/*
 * Writes objects into a buffer by reflection, the mirror of DefaultBufferedDecoder. encode(Object)
 * walks the annotated, non-final, non-transient fields in ReflectionUtil.getAllFields order. It
 * swaps null fields for defaults and passes each value with its DataUnit to encode(Object,
 * DataUnit). That method dispatches on the runtime type to primitive, string, date, collection,
 * array or nested-object writing. Arrays and collections are cut or zero-padded to the annotated
 * size and may carry a count prefix.
 */
package com.nordano.commons.codec;

import com.nordano.commons.codec.annotation.DataUnit;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class DefaultBufferedEncoder extends AbstractBufferedEncoder {

	@Override
	public void encode(Object obj, DataUnit du) throws EncodeException {
		if (null == buffer) {
			throw new EncodeException(EncodeException.BUFFER_ERROR);
		}
		// Without an annotation the value is written as a nested object, field by field.
		if (null == du) {
			encode(obj);
			return;
		}
		// obj must not be null here; encode(Object) replaces null fields before calling this
		// method.
		if (obj.getClass().isPrimitive()
				|| ReflectionUtil.isPrimitiveWrapper(obj.getClass())) {
			encodePrimitiveValue(obj, du);
		} else {
			if (obj.getClass().equals(String.class)) {
				encodeString((String) obj, du);
			} else if (Date.class.isAssignableFrom(obj.getClass())) {
				encodeDate((Date) obj, du);
			} else if (Collection.class.isAssignableFrom(obj.getClass())) {
				encodeCollection((Collection<?>) obj, du);
			} else if (obj.getClass().isArray()) {
				encodeArray(obj, du);
			}else{
				encode(obj);
			}
		}
	}

	@Override
	public void encode(Object obj) throws EncodeException {
		if (null == buffer) {
			throw new EncodeException(EncodeException.BUFFER_ERROR);
		}
		// The decoder reads fields in this same order, so the wire layout follows this list.
		Field[] fs = ReflectionUtil.getAllFields(obj.getClass());
		for (int i = 0; i < fs.length; i++) {
			if (Modifier.isFinal(fs[i].getModifiers()) || Modifier.isTransient(fs[i].getModifiers())) {
				continue;
			}
			DataUnit cd = fs[i].getAnnotation(DataUnit.class);
			if (null != cd) {
				fs[i].setAccessible(true);
				Object encodedObj = null;
				try {
					encodedObj = fs[i].get(obj);
				} catch (Exception e) {
					throw new EncodeException(e);
				}
				// Numeric types get zero and strings get an empty value. A null Date becomes the
				// current time and a null collection becomes an empty list. Any other type throws.
				if (null == encodedObj) {
					// substitute a default value for null fields
					switch (ReflectionUtil.typeDispatcher(fs[i].getType())) {
					case 17:
						encodedObj = (byte) 0;
						break;
					case 18:
						encodedObj = (short) 0;
						break;
					case 19:
						encodedObj = (char) 0;
						break;
					case 20:
						encodedObj = 0;
						break;
					case 21:
						encodedObj = (long) 0;
						break;
					case 32:
						encodedObj = "";
						break;

					default:
						if (Date.class.isAssignableFrom(fs[i].getType())) {
							encodedObj = new Date();
						} else if (Collection.class.isAssignableFrom(fs[i]
								.getType())) {
							encodedObj = new LinkedList<Object>();
						}else if(fs[i].getType().equals(String.class)){
							encodedObj = "";
						}else{
							throw new EncodeException(
									EncodeException.NOT_NULL_EXCEPTION);
						}
					}
				}
				// Each value goes back through the dispatching overload with its field's
				// annotation.
				this.encode(encodedObj, cd);
			}
		}
	}

	@Override
	public void encodeArray(Object arrayObj, DataUnit du) throws EncodeException {
		if (null == this.buffer)
			throw new EncodeException(EncodeException.BUFFER_ERROR);
		if (null == du)
			throw new EncodeException(EncodeException.ILLEGAL_ANNOTATION_EXCEPTION);
		if (null == arrayObj)
			throw new EncodeException(EncodeException.NOT_NULL_EXCEPTION);
		if (!arrayObj.getClass().isArray()) {
			throw new EncodeException(EncodeException.ILLEGAL_TYPE_EXCEPTION);
		}
		// A non-positive annotated size means the array's own length.
		int size = du.size();
		boolean fixedSize = du.fixedSize();
		if (size <= 0) {
			size = Array.getLength(arrayObj);
		}
		if (fixedSize) {
			// Only the low 8 bits of size are written, and the decoder reads them back as 0 to
			// 255.
			this.buffer.put((byte) size);
		}
		// Elements beyond size are dropped. A shortfall is padded with zero bytes, sized by the
		// width of the last element written, or for an empty array by elementWidth. For example,
		// size 5 with three 4-byte ints gives 8 zero bytes.
		int fillSize = size - Array.getLength(arrayObj);
		int elementSize = elementWidth(du);
		// Writes min(size, array length) elements.
		for (int i = 0; i < (size < Array.getLength(arrayObj) ? size : Array
				.getLength(arrayObj)); i++) {
			int before = this.buffer.position();
			encode(Array.get(arrayObj, i), du);
			// Measuring each written element lets the padding match the real width, such as a
			// string's length.
			elementSize = this.buffer.position() - before;
		}
		if (fillSize > 0)
			for (int i = 0; i < elementSize * fillSize; i++)
				this.buffer.put((byte) 0);
	}

	@Override
	public void encodeCollection(Collection<?> colObj, DataUnit du)
			throws EncodeException {
		if (null == this.buffer)
			throw new EncodeException(EncodeException.BUFFER_ERROR);
		if (null == du)
			throw new EncodeException(EncodeException.ILLEGAL_ANNOTATION_EXCEPTION);
		if (null == colObj)
			throw new EncodeException(EncodeException.NOT_NULL_EXCEPTION);
		if (!Collection.class.isAssignableFrom(colObj.getClass())) {
			throw new EncodeException(EncodeException.ILLEGAL_TYPE_EXCEPTION);
		}
		int size = du.size();
		boolean fixedSize = du.fixedSize();
		if (size <= 0) {
			size = colObj.size();
		}
		if (fixedSize) {
			// A 4-byte count, read back by decodeCollection with getInt.
			this.buffer.putInt(size);
		}
		// A shortfall is padded as in encodeArray.
		int fillSize = size - colObj.size();
		int elementByteLength = elementWidth(du);
		int count = 0;
		// count is bumped in the condition, so at most min(size, collection size) elements are
		// written.
		for (Iterator<?> iterator = colObj.iterator(); iterator.hasNext()
				&& count++ < (size < colObj.size() ? size : colObj.size());) {
			Object innerObj = iterator.next();
			int before = this.buffer.position();
			encode(innerObj, du);
			elementByteLength = this.buffer.position() - before;
		}
		if (fillSize > 0)
			for (int i = 0; i < elementByteLength * fillSize; i++)
				this.buffer.put((byte) 0);
	}

	/**
	 * The width the decoder reads for one element: du.length, else a primitive's natural width, 8
	 * for a date.
	 */
	private static int elementWidth(DataUnit du) {
		return du.type().equalsIgnoreCase("Date")
				|| du.type().equalsIgnoreCase("java.util.Date") ? 8
				: du.length() > 0 ? du.length() : PrimitiveType.lengthForPrimitive(du.type());
	}

	
	@Override
	public void encodeDate(Date data, DataUnit du) throws EncodeException {
		// Written as 8 bytes of epoch milliseconds regardless of du, which decodeDate reads back.
		encodeLong(data.getTime(), 8);
	}

}
