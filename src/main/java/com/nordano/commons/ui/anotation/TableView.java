/*
 * Runtime-visible type annotation whose required colorConvertor member names a class of any type.
 */
package com.nordano.commons.ui.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A row type of a table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableView {

	Class<?> colorConvertor();
}
