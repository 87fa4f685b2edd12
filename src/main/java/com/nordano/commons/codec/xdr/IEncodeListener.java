/*
 * Declares a single callback, encodeBefore, which receives its argument as a plain Object.
 */
package com.nordano.commons.codec.xdr;

public interface IEncodeListener
{
  public abstract void encodeBefore(Object data);
}
