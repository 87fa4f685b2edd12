/*
 * Root of the validation XML. It holds a LogHandler name, a TransValidate flag and the list of
 * ValidateRules groups, each read by XStream from a child element with the aliased name.
 */
package com.nordano.commons.validator.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("ValidateFile")
public class ValidateFile {
	
	@XStreamAlias("LogHandler")
	private String logHandler;
	
	/**
	 * The element text is converted to a boolean; when the element is absent the field keeps its
	 * default of false.
	 */
	@XStreamAlias("TransValidate")
	private boolean transValidate;
	
	/**
	 * Each ValidateRules element placed directly under the root becomes one entry. The list is
	 * null when none are set.
	 */
	@XStreamImplicit(itemFieldName="ValidateRules")
	private List<ValidateRules> validateRules;

	public String getLogHandler() {
		return logHandler;
	}

	public void setLogHandler(String logHandler) {
		this.logHandler = logHandler;
	}

	public List<ValidateRules> getValidateRules() {
		return validateRules;
	}

	public void setValidateRules(List<ValidateRules> validateRules) {
		this.validateRules = validateRules;
	}

	public void setTransValidate(boolean transValidate) {
		this.transValidate = transValidate;
	}

	public boolean isTransValidate() {
		return transValidate;
	}
	
}
