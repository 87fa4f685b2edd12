/*
 * Checked exception raised by the encoder. Its message constants cover a missing buffer, a null
 * value, a bad annotation or type, an illegal length and end of buffer.
 */
package com.nordano.commons.codec;

public class EncodeException extends Exception {
	
	private static final long serialVersionUID = -15617082252761844L;
	/**
	 * Used both for a null array or collection argument and for a null field that encode(Object)
	 * has no default for.
	 */
	public final static String NOT_NULL_EXCEPTION = "Encode error occurs the object to be encoded can not be null";
	public final static String ILLEGAL_TYPE_EXCEPTION = "Type is illegal please check the annotation";
	public final static String ILLEGAL_LEGNTH_EXCEPTION = "The length of the type is illegal";
	/**
	 * Thrown by encode, encodeArray and encodeCollection when the buffer is null.
	 */
	public final static String BUFFER_ERROR = "Buffer is not properly initialized";
	public final static String ILLEGAL_ANNOTATION_EXCEPTION = "The annotation is null or is illegal";
	public final static String EOB_EXCEPTION = "end of buffer";
	public EncodeException() {
	}

	public EncodeException(String message, Throwable cause) {
		super(message, cause);
	}

	public EncodeException(String message) {
		super(message);
	}

	public EncodeException(Throwable cause) {
		super(cause);
	}
}
