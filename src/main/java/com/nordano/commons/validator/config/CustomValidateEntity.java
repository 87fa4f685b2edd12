/*
 * Maps the CustomValidateEntity XML element with XStream. The columnName, columnComment and
 * customValidator attributes each fill the field of the same name, and plain getters and setters
 * expose them.
 */
package com.nordano.commons.validator.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 校验对象
 *
 */
@XStreamAlias("CustomValidateEntity")
public class CustomValidateEntity {
	
	@XStreamAsAttribute
	private String columnName;
	
	@XStreamAsAttribute
	private String columnComment;
	
	/**
	 * Kept as raw attribute text; nothing in this class resolves or checks it.
	 */
	@XStreamAsAttribute
	private String customValidator;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getCustomValidator() {
		return customValidator;
	}

	public void setCustomValidator(String customValidator) {
		this.customValidator = customValidator;
	}

	public String getColumnComment() {
		return columnComment;
	}

	public void setColumnComment(String columnComment) {
		this.columnComment = columnComment;
	}

}
