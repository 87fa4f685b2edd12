/*
 * A recipient that XStream maps from element attributes: the address and the user name, with
 * getters only.
 */
package com.nordano.commons.report.config;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 收件人 &lt;Always|Successed|Failed address="" username=""/&gt;。
 */
public class MailAddress {
	@XStreamAsAttribute
	private String address;
	@XStreamAsAttribute
	private String username;

	public String getAddress() {
		return address;
	}

	public String getUsername() {
		return username;
	}
}
