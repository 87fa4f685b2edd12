/*
 * Maps a ValidateEntity XML element that describes one column. columnName and columnComment come
 * from attributes, and the ValidateRule child elements are gathered into one list for the handlers
 * to apply.
 */
package com.nordano.commons.validator.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * 校验对象
 *
 */
@XStreamAlias("ValidateEntity")
public class ValidateEntity {
	
	@XStreamAsAttribute
	private String columnName;
	
	@XStreamAsAttribute
	private String columnComment;
	
	/**
	 * Implicit collection: the ValidateRule elements sit directly under ValidateEntity with no
	 * wrapping element. The list is not initialised here, so it stays null until XStream or a
	 * setter fills it.
	 */
	@XStreamImplicit(itemFieldName="ValidateRule")
	private List<ValidateRule> validateRules;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setValidateRules(List<ValidateRule> validateRules) {
		this.validateRules = validateRules;
	}

	public List<ValidateRule> getValidateRules() {
		return validateRules;
	}

	public String getColumnComment() {
		return columnComment;
	}

	public void setColumnComment(String columnComment) {
		this.columnComment = columnComment;
	}

}
