/*
 * Checks an integer value against an interval written like "[1,10)". The first and last characters
 * choose inclusive or exclusive bounds, and the text between them gives the minimum and maximum.
 */
package com.nordano.commons.validator.handler;

import com.nordano.commons.validator.ValidateRuleHandlerAdapter;
import com.nordano.commons.validator.ValidatorManager;
import com.nordano.commons.validator.config.ValidateRule;

/**
 * 范围值校验
 */
public class RangeTypeHandler extends ValidateRuleHandlerAdapter {


	@Override
	public boolean validateData(ValidatorManager.ValidateField validateField, Object columnValue, ValidateRule columnRule) {
		String rules = columnRule.getRule();
		// A null rule lets every value pass.
		if(rules == null)
			return true;
		rules = rules.trim();
		int length = rules.length();
		// The bracket marks are the first and last characters. The middle text must be two
		// comma-separated integers, or parsing throws.
		String perfix = rules.substring(0, 1);
		String postfix = rules.substring(length-1, length);
		String content = rules.substring(1, length-1);
		String[] strs = content.split(",");
		int min = Integer.valueOf(strs[0].trim());
		int max = Integer.valueOf(strs[1].trim());
		// The value is parsed from its string form. An Integer or "5" works, but 5.0 or null
		// throws NumberFormatException.
		int val = Integer.valueOf(columnValue+"");
		boolean validateMin = true;
		// Full-width brackets count the same as ASCII ones, and any other mark leaves that side
		// unchecked. For "(1,10]", the value 10 gives 10>1 and 10<=10 and passes, while 1 fails
		// 1>1.
		if(perfix.equals("(") || perfix.equals("（")){
			validateMin = val > min;
		}else if(perfix.equals("[") || perfix.equals("【")){
			validateMin = val >= min;
		}
		boolean validateMax = true;
		if(postfix.equals(")") || postfix.equals("）")){
			validateMax = val < max;
		}else if(postfix.equals("]") || postfix.equals("】")){
			validateMax = val <= max;
		}
		if(validateMin && validateMax)
			return true;
		validateMessage = validateField.columnComment+"不符合规则。 实际值："+columnValue
				+" 合法值：["+rules+"]。";
		errorCode = columnRule.getErrorCode();
		return false;
	}
	
}
