/*
 * Class-level marker kept at runtime; every annotated class must supply a numeric id, and the
 * persist flag defaults to false.
 */
package com.nordano.commons.codec.annotation;

@java.lang.annotation.Target({java.lang.annotation.ElementType.TYPE})
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Encodable
{
  public abstract long id();

  public abstract boolean persist() default false;
}
