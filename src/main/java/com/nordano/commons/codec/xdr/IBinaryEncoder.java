/*
 * Writing counterpart of IBinaryDecoder; each unsigned putter takes a wider signed type, so
 * putUnsignedShort accepts an int and 65535 can be passed without losing its sign.
 */
package com.nordano.commons.codec.xdr;

public interface IBinaryEncoder
{
  public abstract void putChar(char value);

  public abstract void putInt(int value);

  public abstract void putShort(short value);

  public abstract void putLong(long value);

  public abstract void putUnsignedInt(long value);

  public abstract void putUnsignedChar(int value);

  public abstract void putUnsignedShort(int value);

  public abstract void putUnsignedLong(long value);

  public abstract void putString(String value);
}
