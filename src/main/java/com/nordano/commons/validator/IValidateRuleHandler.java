/*
 * Check for one rule type; its error code and info are read right after each validate call.
 */
package com.nordano.commons.validator;

import com.nordano.commons.validator.config.ValidateRule;

public interface IValidateRuleHandler {
	public boolean validate(ValidatorManager.ValidateField validateField,Object columnValue, ValidateRule columnRule);
	public String getValidateInfo();
	public int getErrorCode();
}
