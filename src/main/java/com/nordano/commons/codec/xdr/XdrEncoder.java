/*
 * Implements IBinaryEncoder; putIntArray, putLongArray and putShortArray are not in that
 * interface, so callers can reach them only through an XdrEncoder reference.
 */
package com.nordano.commons.codec.xdr;

public class XdrEncoder
  implements IBinaryEncoder
{
  public void putChar(char c)
  {
  }

  public void putInt(int i)
  {
  }

  public void putIntArray(int[] intArrayValue)
  {
  }

  public void putLong(long l)
  {
  }

  public void putLongArray(long[] longArrayValue)
  {
  }

  public void putShort(short s)
  {
  }

  public void putShortArray(short[] shortArrayValue)
  {
  }

  public void putUnsignedInt(long l)
  {
  }

  public void putUnsignedLong(long l)
  {
  }

  public void putUnsignedShort(int i)
  {
  }

  public void putUnsignedChar(int i)
  {
  }

  public void putString(String s)
  {
  }
}
