/*
 * Passes a value when its string form fully matches the regular expression held in the rule text.
 */
package com.nordano.commons.validator.handler;

import com.nordano.commons.validator.ValidateRuleHandlerAdapter;
import com.nordano.commons.validator.ValidatorManager;
import com.nordano.commons.validator.config.ValidateRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式校验
 */
public class RegularExpressionTypeHandler extends ValidateRuleHandlerAdapter {
	
	@Override
	public boolean validateData(ValidatorManager.ValidateField validateField, Object columnValue, ValidateRule columnRule) {
		String rules = columnRule.getRule();
		// Compiled on every call; an invalid or null rule throws instead of returning false.
		Pattern p = Pattern.compile(rules);
		// matches() requires the whole string to match, not a substring. A null value is tested as
		// the text "null".
		Matcher m = p.matcher(columnValue+"");
		if(m.matches()){
			return true;
		}
		validateMessage = validateField.columnComment+"不符合规则。 实际值："+columnValue
				+" 不符合正则表达式["+rules+"]。";
		errorCode = columnRule.getErrorCode();
		return false;
	}
}
