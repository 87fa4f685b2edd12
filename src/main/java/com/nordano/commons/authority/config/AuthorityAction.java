package com.nordano.commons.authority.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * A tool bar action &lt;Action name="" functionID="" handler="" image=""/&gt;: without handler a built-in
 * button matched by name, else a button running that IActionHandler class.
 */
@XStreamAlias("Action")
public class AuthorityAction {
	@XStreamAsAttribute
	private String name;
	@XStreamAsAttribute
	private String functionID;
	@XStreamAsAttribute
	private String handler;
	@XStreamAsAttribute
	private String image;

	public String getName() {
		return name;
	}

	public String getFunctionID() {
		return functionID;
	}

	public String getHandler() {
		return handler;
	}

	public String getImage() {
		return image;
	}
}
