package com.nordano.commons.codec;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reflection helpers the encoder and decoder share, so that both see fields in one order.
 */
public class ReflectionUtil {

	private static final List<Class<?>> WRAPPERS = Arrays.<Class<?>> asList(Byte.class, Short.class,
			Character.class, Integer.class, Long.class, Boolean.class, Float.class, Double.class);

	/**
	 * Declared fields of the class and its superclasses, the superclass's first, each class in
	 * declaration order.
	 */
	public static Field[] getAllFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass())
			fields.addAll(0, Arrays.asList(c.getDeclaredFields()));
		return fields.toArray(new Field[fields.size()]);
	}

	public static boolean isPrimitiveWrapper(Class<?> clazz) {
		return WRAPPERS.contains(clazz);
	}

	/**
	 * 17 byte, 18 short, 19 char, 20 int, 21 long (primitive or wrapper), 32 String, 0 anything else.
	 */
	public static int typeDispatcher(Class<?> clazz) {
		if (clazz == byte.class || clazz == Byte.class)
			return 17;
		if (clazz == short.class || clazz == Short.class)
			return 18;
		if (clazz == char.class || clazz == Character.class)
			return 19;
		if (clazz == int.class || clazz == Integer.class)
			return 20;
		if (clazz == long.class || clazz == Long.class)
			return 21;
		if (clazz == String.class)
			return 32;
		return 0;
	}
}
