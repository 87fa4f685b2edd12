/*
 * Base IDecodeListener whose decoded callback does nothing; the final error method records
 * DECODE_TRANS_ERROR before handing control to handleException, which subclasses may override.
 */
package com.nordano.commons.codec.xdr;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DecodeListenerAdapter
  implements IDecodeListener
{
  protected Log logger = LogFactory.getLog(DecodeListenerAdapter.class);
  private int errorCode;

  public void decoded(Object data)
  {
  }

  public final void error(Object data, Exception e)
  {
    setErrorCode(DECODE_TRANS_ERROR);
    handleException(data, e);
  }

  /**
   * By default this logs the failure and rethrows it wrapped in a RuntimeException, so error never
   * returns normally; a null data makes data.getClass() throw NullPointerException before either
   * step.
   */
  public void handleException(Object data, Exception e)
  {
    this.logger.error("解码对象：" + data.getClass() + " 失败。" + e.getLocalizedMessage());
    throw new RuntimeException("解码对象：" + data.getClass() + " 失败。", e);
  }

  public void setErrorCode(int errorCode)
  {
    this.errorCode = errorCode;
  }

  public int getErrorCode()
  {
    return this.errorCode;
  }
}
