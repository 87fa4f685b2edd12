/*
 * Holds a report's mail settings as XStream maps them from an "Email" element. The host, sender,
 * account and password are read as attributes. Three MailAddress lists are filled from repeated
 * "Always", "Successed" and "Failed" child elements. The class has only getters and setters, and
 * no field has an initial value, so anything missing from the XML stays null.
 */
package com.nordano.commons.report.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * 报表邮件配置
 */
@XStreamAlias("Email")
public class Email {
	/** 发送邮件主机 */
	@XStreamAsAttribute
	private String mailhost;
	/** 发件人 */
	@XStreamAsAttribute
	private String returnaddress;
	/** 账号 */
	@XStreamAsAttribute
	private String username;
	/** 密码 */
	@XStreamAsAttribute
	private String password;

	/**
	 * Being implicit, the list has no wrapping element: each "Always" child becomes one entry.
	 * Nothing here creates an empty list, so callers should check for null.
	 */
	@XStreamImplicit(itemFieldName = "Always")
	private List<MailAddress> alwaysList;

	public String getMailhost() {
		return mailhost;
	}

	public void setMailhost(String mailhost) {
		this.mailhost = mailhost;
	}

	public String getReturnaddress() {
		return returnaddress;
	}

	public void setReturnaddress(String returnaddress) {
		this.returnaddress = returnaddress;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public List<MailAddress> getAlwaysList() {
		return alwaysList;
	}

	public void setAlwaysList(List<MailAddress> alwaysList) {
		this.alwaysList = alwaysList;
	}

	/**
	 * Declared below the accessors but mapped the same way as alwaysList: each "Successed" child
	 * adds one entry, and there is no wrapper element.
	 */
	@XStreamImplicit(itemFieldName = "Successed")
	private List<MailAddress> successedList;

	public List<MailAddress> getSuccessedList() {
		return successedList;
	}

	public void setSuccessedList(List<MailAddress> successedList) {
		this.successedList = successedList;
	}

	/**
	 * Same pattern for "Failed" children. The three lists are independent, so one address may
	 * appear in several of them.
	 */
	@XStreamImplicit(itemFieldName = "Failed")
	private List<MailAddress> failedList;

	public List<MailAddress> getFailedList() {
		return failedList;
	}

	public void setFailedList(List<MailAddress> failedList) {
		this.failedList = failedList;
	}

}
