/*
 * Wraps one function id, bound as an XML attribute; TapRoleGroup turns a list of these into
 * role-to-function links and back.
 */
package com.nordano.commons.authority.entity;

import javax.xml.bind.annotation.XmlAttribute;

public class TapRoleFunction {
	@XmlAttribute
	private Integer FunctionID;

	public Integer getFunctionID() {
		return FunctionID;
	}

	public void setFunctionID(Integer functionID) {
		FunctionID = functionID;
	}
}
