/*
 * Runtime marker for fields and methods that names a required type string, with an optional
 * comment that defaults to empty.
 */
package com.nordano.commons.codec.xdr;

@java.lang.annotation.Target({java.lang.annotation.ElementType.FIELD, java.lang.annotation.ElementType.METHOD})
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface XdrType
{
  public abstract String type();

  public abstract String comment() default "";
}
