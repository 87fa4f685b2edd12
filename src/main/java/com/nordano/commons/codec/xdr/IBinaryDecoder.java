/*
 * Reading contract for primitives and strings; each unsigned getter returns the next wider signed
 * type so values such as 65535 stay positive, and only getLong takes a stream to read from.
 */
package com.nordano.commons.codec.xdr;

import java.io.InputStream;

public interface IBinaryDecoder
{
  public abstract char getChar();

  public abstract int getUnsignedChar();

  public abstract short getShort();

  public abstract int getUnsignedShort();

  public abstract int getInt();

  public abstract long getUnsignedInt();

  public abstract long getLong(InputStream is);

  public abstract long getUnsignedLong();

  public abstract String getString();
}
