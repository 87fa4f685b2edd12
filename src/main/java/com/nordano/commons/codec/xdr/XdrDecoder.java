/*
 * Implements IBinaryDecoder; the three array getters are not part of that interface, so callers
 * need an XdrDecoder reference rather than an IBinaryDecoder to reach them.
 */
package com.nordano.commons.codec.xdr;

import java.io.InputStream;

public class XdrDecoder
  implements IBinaryDecoder
{
  public char getChar()
  {
    return '\0';
  }

  public int getInt()
  {
    return 0;
  }

  public int[] getIntegerArray()
  {
    return null;
  }

  /**
   * Unlike the other getters, this one takes its source stream as an argument, matching the
   * interface signature.
   */
  public long getLong(InputStream is)
  {
    return 0L;
  }

  public long[] getLongArray()
  {
    return null;
  }

  public short getShort()
  {
    return 0;
  }

  public short[] getShortArray()
  {
    return null;
  }

  public String getString()
  {
    return null;
  }

  public long getUnsignedInt()
  {
    return 0L;
  }

  public long getUnsignedLong()
  {
    return 0L;
  }

  public int getUnsignedShort()
  {
    return 0;
  }

  public int getUnsignedChar()
  {
    return 0;
  }
}
