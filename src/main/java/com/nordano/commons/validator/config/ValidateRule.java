/*
 * Maps one ValidateRule XML element. Attributes give the type, the rule text, ruleType, unit,
 * errorCode and a hex flag, and an optional Pre-Condition child nests a ValidateEntity. The
 * handlers read rule, unit and errorCode from this object.
 */
package com.nordano.commons.validator.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 校验规则
 *
 */
@XStreamAlias("ValidateRule")
public class ValidateRule {

	@XStreamAsAttribute
	public Short type;
	
	@XStreamAsAttribute
	public String rule;
	
	@XStreamAsAttribute
	private String ruleType;
	
	@XStreamAsAttribute
	public String unit;
	
	/**
	 * Primitive, so a missing attribute leaves 0; handlers copy this value into their errorCode
	 * when a check fails.
	 */
	@XStreamAsAttribute
	private int errorCode;
	
	/**
	 * Stored as text and interpreted only by isHex. Defaults to "false" when the attribute is
	 * absent.
	 */
	@XStreamAsAttribute
	private String hex="false"; 
	
	/**
	 * Nested child element named Pre-Condition, parsed with the same mapping as a top-level
	 * ValidateEntity.
	 */
	@XStreamAlias("Pre-Condition")
	private ValidateEntity preCondition;
	
	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setPreCondition(ValidateEntity preCondition) {
		this.preCondition = preCondition;
	}

	public ValidateEntity getPreCondition() {
		return preCondition;
	}

	public void setHex(String hex) {
		this.hex = hex;
	}

	/**
	 * Case-insensitive: "true", "TRUE" or "True" give true, while null or any other text gives
	 * false.
	 */
	public boolean isHex() {
		return hex == null 	? false : hex.equalsIgnoreCase("true");
	}

	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}

	public String getRuleType() {
		return ruleType;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

}
