/*
 * Passes a value when it matches any entry in a comma-separated rule. The comparison uses the
 * inherited equalsColumnValue, and the failure message lists the whole rule.
 */
package com.nordano.commons.validator.handler;

import com.nordano.commons.validator.ValidateRuleHandlerAdapter;
import com.nordano.commons.validator.ValidatorManager;
import com.nordano.commons.validator.config.ValidateRule;

/**
 * 枚举值校验
 *
 */
public class EnumtypeHandler extends ValidateRuleHandlerAdapter {
	
	@Override
	public boolean validateData(ValidatorManager.ValidateField validateField, Object columnValue, ValidateRule columnRule) {
		String rules = columnRule.getRule();
		// A rule "A,B,C" yields three candidates. The pieces are not trimmed here, so "A, B"
		// compares against " B".
		String[] split = rules.split(",");
		boolean valid = false;
		for (String ruleValue : split) {
			if(equalsColumnValue(columnValue, ruleValue)){
				valid = true;
				break;
			}
		}
		// Only when every candidate fails are the message and errorCode set.
		if (valid)
			return true;
		else{
			validateMessage = validateField.columnComment+"不符合规则。实际值："+columnValue
					+" 合法值：["+rules+"]。";
			errorCode = columnRule.getErrorCode();
			return false;
		}
	}
}
