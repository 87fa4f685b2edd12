package com.nordano.commons.reflect;

import java.lang.reflect.Field;

import org.apache.commons.beanutils.ConvertUtils;

import com.nordano.commons.exception.ApplicationException;

public class BeanUtil {

	/**
	 * Converts a string to the given class (numbers, booleans, characters, String...).
	 */
	public static Object convert(String value, Class<?> clazz) {
		return ConvertUtils.convert(value, clazz);
	}

	/**
	 * Reads a field of obj, also a private one.
	 */
	public static Object getValue(Object obj, Field field) {
		try {
			field.setAccessible(true);
			return field.get(obj);
		} catch (IllegalAccessException e) {
			throw new ApplicationException("读取属性失败：" + field.getName(), e);
		}
	}

	/**
	 * True for a bean class of the application: not a primitive, array, enum or JDK class.
	 */
	public static boolean isUserDefinedClass(Class<?> clazz) {
		String name = clazz.getName();
		return !clazz.isPrimitive() && !clazz.isArray() && !clazz.isEnum() && !name.startsWith("java.")
				&& !name.startsWith("javax.");
	}
}
