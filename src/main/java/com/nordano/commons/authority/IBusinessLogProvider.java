package com.nordano.commons.authority;

/**
 * @brief 
 *
 * 业务日志记录提供器接口
 *
 */
public interface IBusinessLogProvider {
	
	/**
	 * 记录业务日志
	 * @param bizLog : 记录内容
	 */
	void doBizLog(String bizLog);

	/**
	 * 记录业务警告日志
	 * @param bizLog : 记录内容
	 */
	void doBizWarningLog(String bizLog);
	
	/**
	 * 记录业务异常日志
	 * @param bizLog : 记录内容
	 */
	void doBizWarningLog(String bizLog, Throwable throwable);
	
	/**
	 * 记录业务错误日志
	 * @param bizLog : 记录内容
	 */
	void doBizErrorLog(String bizLog);
	
	/**
	 * 记录业务异常错误日志
	 * @param bizLog : 记录内容
	 */
	void doBizErrorLog(String bizLog, Throwable throwable);
	
}
