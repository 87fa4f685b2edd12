package com.nordano.commons.validator;

/**
 * ValidationProcessor calls this only for results that failed validation.
 */
public interface IValidateLogHandler {
	/**
	 * 处理合法性验证的日志。可用此接口将验证错误的数据保存到数据库
	 * @param <T>
	 * @param validateResult 验证消息体
	 * @return 一般情况下，应将下限解析器传递过来的参数返回，若有特殊情况，可以按重新赋值后返回。
	 */
	public <T> T doHandlerLog(ValidateResult<T> validateResult);
}
