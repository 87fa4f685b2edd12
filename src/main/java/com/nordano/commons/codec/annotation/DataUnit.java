/*
 * Field-level marker kept at runtime for reflection; it gives each field a type name (default
 * "basic"), a length, a size, a fixed-size flag and a collection class name held as a string.
 */
package com.nordano.commons.codec.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

@Target({java.lang.annotation.ElementType.FIELD})
@Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface DataUnit
{
  public abstract String type() default "basic";

  public abstract int length() default 0;

  public abstract int size() default -1;

  public abstract boolean fixedSize() default false;

  public abstract String collectionType() default "java.util.LinkedList";
}
