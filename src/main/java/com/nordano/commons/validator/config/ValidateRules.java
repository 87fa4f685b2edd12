/*
 * Groups the checks for one class. The className attribute is stored alongside two flat lists, one
 * of ValidateEntity rule sets and one of CustomValidateEntity entries. Both lists are read from
 * child elements placed directly under ValidateRules.
 */
package com.nordano.commons.validator.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("ValidateRules")
public class ValidateRules {

	/**
	 * Plain attribute text; nothing in this class loads or checks the class it names.
	 */
	@XStreamAsAttribute
	private String className;

	/**
	 * Implicit collections: each child element with the given name becomes an item, and neither
	 * list is initialised here. A group with no such children therefore has a null list unless a
	 * setter fills it.
	 */
	@XStreamImplicit(itemFieldName="ValidateEntity")
	private List<ValidateEntity> validateEntity;
	
	@XStreamImplicit(itemFieldName="CustomValidateEntity")
	private List<CustomValidateEntity> customValidateEntity;
	
	public void setValidateEntity(List<ValidateEntity> validateEntity) {
		this.validateEntity = validateEntity;
	}

	public List<ValidateEntity> getValidateEntity() {
		return validateEntity;
	}

	public void setCustomValidateEntity(List<CustomValidateEntity> customValidateEntity) {
		this.customValidateEntity = customValidateEntity;
	}

	public List<CustomValidateEntity> getCustomValidateEntity() {
		return customValidateEntity;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

}
