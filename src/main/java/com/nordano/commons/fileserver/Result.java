package com.nordano.commons.fileserver;

/**
 * 处理结果定义。<br>
 * <ol>
 * <li> <b>OK</b> :正常。</li>
 * <li> <b>FAIL</b> :异常。</li>
 * <li> <b>RETRY</b> :需要重试。</li>
 * <li> <b>IGNORE</b> :忽略本次处理。</li>
 * <li> <b>ABORT</b> :终止处理。</li>
 * <li> <b>ILLEGAL</b> :非法文件。</li>
 * <li> <b>REPEAT</b> :重复上传。</li>
 * </ol>
 * 
 */
public enum Result{
    /**
     * 正常。
     */
     OK,
    
     /**
     * 异常。
     */
     FAIL,
    
     /**
     * 需要重试。
     */
     RETRY,
    
     /**
     * 忽略本次处理。
     */
     IGNORE,
     
     /**
      * 终止处理。
      */
     ABORT,
     /**
      * 非法文件。
      */
     ILLEGAL,
     /**
      * 重复上传。
      */
     REPEAT
}
