package com.nordano.commons.xml;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One attribute value of an {@link XmlTypeMap} and the class it maps to.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlTypeEntry {

	String xmlValue();

	Class<?> javaClass();
}
