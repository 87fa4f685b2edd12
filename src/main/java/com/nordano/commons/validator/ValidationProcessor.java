/*
 * Checks one object against the field rules built by ValidatorManager and records the first
 * failure in a ValidateResult. For each field it reads the value by reflection, runs the field's
 * custom validator if there is one, then runs each configured rule through the handler chosen by
 * ValidateRulesDispatcher; the first failure ends the check of the whole object. Failed results go
 * to the configured log handler, or to debug logging when none is set. With transValidate false
 * nothing is checked.
 */
package com.nordano.commons.validator;

import com.nordano.commons.validator.config.ValidateEntity;
import com.nordano.commons.validator.config.ValidateRule;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据合法性验证实现。
 * 
 */
public class ValidationProcessor {

	private final Log s_log = LogFactory.getLog(ValidationProcessor.class);

	/** 验证处理日志 */
	private IValidateLogHandler validateLogHandler;

	/**
	 * 是否需要验证传递对象属性
	 */
	private boolean transValidate;

	/**
	 * 验证交易实体对象。
	 * @param <T>
	 * @param validateObject
	 * @param validateClass
	 * @return
	 */
	public <T> ValidateResult<T> validate(T validateObject, ValidatorManager.ValidateClass validateClass) {
		// The result starts validated with error code 0; when checking is off it is returned
		// without even holding the object.
		ValidateResult<T> validateResult = new ValidateResult<T>();
		//根据xml配置文件（ValidateRules.xml）更改，不做验证
		if (!transValidate) {
			return validateResult;
		}

		// 将被验证对象放置返回值内。
		validateResult.setValidateObj(validateObject);

		// Fields come from a HashMap, so their order, and so which failure is reported when
		// several fields fail, does not follow the configuration order.
		fieldLoop:
		for (ValidatorManager.ValidateField validateField : validateClass.getFields().values()) {
			Object value = getValue(validateObject, validateField.getField());

			// 首先验证自定义验证器。如果自定义验证器返回为false，验证失败，跳出验证。
			ICustomColumnValidate customRule = validateField.getCustomRule();
			String columnName = validateField.getColumnName();

			// Overwritten for each field, so after a failure it names the failing column and after
			// a pass the last column visited.
			validateResult.setColumnName(columnName);
			if (customRule != null) {
				if (!validateCustomRules(validateObject, columnName, value, customRule)) {
					validateResult.setValidated(false);
					validateResult.setErrorCode(customRule.getErrorCode());
					validateResult.addValidateInfo(customRule.getValidateResult());
					// Leaves the field loop, so a failed custom check skips both this field's
					// rules and every later field.
					break;
				}
			}

			ValidateEntity validateEntity = validateField.getValidateEntity();
			if (validateEntity == null) {
				//若不存在规则，则验证下一个
				continue;
			}
			List<ValidateRule> validateRules = validateEntity.getValidateRules();
			for (ValidateRule validateRule : validateRules) {
				// 任一规则验证失败即结束整个对象的验证
				if (!validateRules(validateField, value, validateRule, validateResult)) {
					break fieldLoop;
				}
			}
		}

		if (validateResult.isValidated() == false) {
			handlerValidateLog(validateResult);
		}
		return validateResult;
	}
	
	private <T> void handlerValidateLog(ValidateResult<T> validateResult) {
		if(validateLogHandler != null){
			if(validateResult != null) 
				validateLogHandler.doHandlerLog(validateResult);
		}else{
			if(validateResult != null) 
				s_log.debug(validateResult.getValidateInfo());
		}
	}

	private Object getValue(Object obj, Field field) {
		try {
			field.setAccessible(true);
			return field.get(obj);
		} catch (Exception e) {
			s_log.error("获取反射值异常。", e);
		}
		return null;
	}
	
	private boolean validateCustomRules(Object validateObject,String columnName,Object columnValue, ICustomColumnValidate customValidateRule){
		if(customValidateRule.check(validateObject, columnName, columnValue)){
			return true;
		}else{
			return false;
		}
	}

	private <T> boolean validateRules(ValidatorManager.ValidateField validateField, Object value, ValidateRule validateRule, ValidateResult<T> validateResult) {
		try {
			// A rule with no text, or further down one with no type, counts as passed; the
			// null-value check applies only once rule text exists.
			if (validateRule.getRule() == null) {
				s_log.debug("validateRule:" + validateRule.getRule()+"value:"+value);
				return true;
			}

			String rules = validateRule.getRule().trim();

			// A null value fails any rule that has text, with error code 0xffff and a message
			// built from the column comment and the allowed rule.
			if (value == null) {
				validateResult.setValidated(false);
				validateResult.setErrorCode(0xffff);
				validateResult.addValidateInfo(validateField.columnComment+"不符合规则。实际值：(Null)空; 合法值：[" + rules + "]。");
				return false;
			}

			// Hex rules compare against the value's hex digits: 255 becomes "ff"; a value that
			// does not parse as a decimal long throws and is handled by the catch.
			if(validateRule.isHex()){
				value = Long.toHexString(Long.valueOf(value+""));
			}
			
			Short validateType = validateRule.getType();
			if (validateType == null) {
				validateResult.setValidated(true);
				return true;
			}
			
			IValidateRuleHandler validateRuleHandler = ValidateRulesDispatcher.dispenseValidateHandler(validateType);
			boolean result = validateRuleHandler.validate(validateField, value, validateRule);
			// Outcome, code and message are copied from the handler immediately after its validate
			// call, because the handler itself holds them.
			validateResult.setValidated(result);
			validateResult.setErrorCode(validateRuleHandler.getErrorCode());
			validateResult.addValidateInfo(validateRuleHandler.getValidateInfo());
			
			return result;
		} catch (Exception e) {
			// An exception fails the object with the rule's error code and stops the field loop.
			s_log.error("验证规则异常。", e);
			validateResult.setValidated(false);
			validateResult.setErrorCode(validateRule.getErrorCode());
		}
		return false;
	}

	/**
	 * @param validateHandler
	 *            the validateHandler to set
	 */
	public void setValidateHandler(IValidateLogHandler validateHandler) {
		this.validateLogHandler = validateHandler;
	}

	/**
	 * @return the validateHandler
	 */
	public IValidateLogHandler getValidateHandler() {
		return validateLogHandler;
	}

	/**
	 * @param transValidate
	 *            the transValidate to set
	 */
	public void setTransValidate(boolean transValidate) {
		this.transValidate = transValidate;
	}

	/**
	 * @return the transValidate
	 */
	public boolean isTransValidate() {
		return transValidate;
	}

}
