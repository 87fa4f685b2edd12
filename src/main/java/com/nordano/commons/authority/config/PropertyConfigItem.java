package com.nordano.commons.authority.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * A setting &lt;Item name="" value="" type="text|Class|Url"/&gt;; a provider element uses name (the class)
 * and value (an optional constructor argument).
 */
@XStreamAlias("Item")
public class PropertyConfigItem {
	@XStreamAsAttribute
	private String name;
	@XStreamAsAttribute
	private String value;
	@XStreamAsAttribute
	private String type;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}
}
