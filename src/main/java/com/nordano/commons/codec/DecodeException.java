/*
 * Checked exception raised while decoding. Its message constants cover an annotation whose type
 * cannot be decoded and a read past the end of the buffer.
 */
package com.nordano.commons.codec;

public class DecodeException extends Exception {

	private static final long serialVersionUID = -1813302209473791776L;
	public final static String ILLEGAL_TYPE_EXCEPTION = "Type is illegal please check the annotation";
	public final static String EOB_EXCEPTION = "End of buffer exception";

	public DecodeException() {
	}

	public DecodeException(String message, Throwable cause) {
		super(message, cause);
	}

	public DecodeException(String message) {
		super(message);
	}

	public DecodeException(Throwable cause) {
		super(cause);
	}
}
