/*
 * Base for rule handlers: subclasses implement validateData and set the protected message and code
 * when it fails, while the final validate clears both after a pass, so the getters then return
 * null and 0.
 */
package com.nordano.commons.validator;

import com.nordano.commons.reflect.BeanUtil;
import com.nordano.commons.validator.config.ValidateRule;

public abstract class ValidateRuleHandlerAdapter implements IValidateRuleHandler {
	protected String validateMessage;

	protected int errorCode = 0;

	public final boolean validate(ValidatorManager.ValidateField validateField, Object columnValue, ValidateRule columnRule) {
		if (validateData(validateField, columnValue, columnRule)) {
			reset();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 数据验证，此方法只能暴露给继承类实现，保护验证机制。
	 * @param columnValue
	 * @param columnRule
	 * @return
	 */
	public abstract boolean validateData(ValidatorManager.ValidateField validateField,Object columnValue, ValidateRule columnRule);

	public final String getValidateInfo() {
		return validateMessage;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	protected void reset() {
		errorCode = 0;
		validateMessage = null;
	}
	
	/**
	 * Both null counts as equal and one null as unequal; otherwise the rule string goes through
	 * BeanUtil.convert with the value's runtime class, and that result is compared with equals, so
	 * a rule stored as text can be matched against a typed value.
	 */
	public boolean equalsColumnValue(Object columnValue, String ruleValue) {
		// 两个都不为null 才不报错
		if ((columnValue != null && ruleValue != null)) {
			// 当数据库传过来的都是String类型,验证前要检验相同性
			Object tempRuleValue = BeanUtil.convert(ruleValue, columnValue.getClass());
			if (columnValue.equals(tempRuleValue)) {
				return true;
			} else {
				return false;
			}
		} else if (columnValue == null && ruleValue == null) {
			return true;
		} else {
			return false;
		}

	}
}
