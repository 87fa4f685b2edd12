/*
 * XStream's mapping of an Action element with five attributes (name, type, functionID, image and
 * handler), all kept as raw strings with getters only. Interpreting the type or resolving the
 * function and handler happens elsewhere.
 */
package com.nordano.commons.report.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 工具栏或右键动作 &lt;Action name="" type="separator|Dialog|redo" functionID="" image="" handler=""/&gt;。
 */
@XStreamAlias("Action")
public class ReportAction {
	@XStreamAsAttribute
	private String name;
	@XStreamAsAttribute
	private String type;
	@XStreamAsAttribute
	private String functionID;
	@XStreamAsAttribute
	private String image;
	@XStreamAsAttribute
	private String handler;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getFunctionID() {
		return functionID;
	}

	public String getImage() {
		return image;
	}

	public String getHandler() {
		return handler;
	}
}
