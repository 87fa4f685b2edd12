/*
 * XStream's mapping of an Item element whose name, value and type attributes stay raw strings;
 * nothing here converts the value by its type.
 */
package com.nordano.commons.report.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 配置项 &lt;Item name="" value="" type="text|Url|Class"/&gt;，提供器元素只用 name（类名）。
 */
@XStreamAlias("Item")
public class ReportConfigItem {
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
