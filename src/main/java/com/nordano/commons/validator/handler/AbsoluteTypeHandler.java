/*
 * Passes a value only when it matches the rule text as a single allowed value. The comparison uses
 * the inherited equalsColumnValue.
 */
package com.nordano.commons.validator.handler;

import com.nordano.commons.validator.ValidateRuleHandlerAdapter;
import com.nordano.commons.validator.ValidatorManager;
import com.nordano.commons.validator.config.ValidateRule;

/**
 * 绝对值校验
 */
public class AbsoluteTypeHandler extends ValidateRuleHandlerAdapter {

	@Override
	public boolean validateData(ValidatorManager.ValidateField validateField, Object columnValue, ValidateRule columnRule) {
		String ruleValue = columnRule.getRule();
		// On a mismatch, validateMessage and errorCode are left on the handler for the caller to
		// read. A match returns early without resetting either field.
		if(equalsColumnValue(columnValue, ruleValue))
			return true;
		validateMessage = validateField.columnComment+"不符合规则。实际值："+columnValue
				+" 合法值：["+ruleValue+"]。";
		errorCode = columnRule.getErrorCode();
		return false;
	}

}
