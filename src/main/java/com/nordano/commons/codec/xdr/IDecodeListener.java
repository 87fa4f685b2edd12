/*
 * Callbacks for each decoded object or failed decode, and the error code the listener holds
 * afterwards.
 */
package com.nordano.commons.codec.xdr;

public interface IDecodeListener
{
  /**
   * Set by DecodeListenerAdapter.error on every failure.
   */
  public static final int DECODE_TRANS_ERROR = 1;
  public static final int DECODE_TRANS_LOSS = 2;

  public abstract void decoded(Object data);

  public abstract void error(Object data, Exception e);

  /**
   * DecodeListenerAdapter returns 0 here until error runs, because its int field starts at the
   * default.
   */
  public abstract int getErrorCode();
}
