package com.nordano.commons.codec;

/**
 * The primitive type names a DataUnit.type may give for array and collection elements.
 */
public enum PrimitiveType {
	BYTE(1), SHORT(2), CHAR(2), INT(4), LONG(8);

	private final int length;

	PrimitiveType(int length) {
		this.length = length;
	}

	public static boolean isPrimitive(String type) {
		return lengthForPrimitive(type) > 0;
	}

	/**
	 * Natural width in bytes of the named type ("int", "long"...), 0 when it is none of them.
	 */
	public static int lengthForPrimitive(String type) {
		for (PrimitiveType t : values())
			if (t.name().toLowerCase().equals(type))
				return t.length;
		return 0;
	}
}
