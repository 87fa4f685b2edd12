package com.nordano.commons.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Picks the Java class of an element by the value of its attribute {@link #attribute()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XmlTypeMap {

	String attribute();

	XmlTypeEntry[] value();
}
