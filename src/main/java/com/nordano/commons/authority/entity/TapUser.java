/*
 * Holds one user's columns as nullable wrappers behind plain getters and setters, and copies
 * itself through Object.clone.
 */
package com.nordano.commons.authority.entity;

import java.util.Date;

/**
 * A user. Boxed fields only and no static ones: UserService searches by every non-null field.
 * ifValid 0 means enabled.
 */
public class TapUser implements Cloneable {

	private String userId;
	private String userName;
	private String userPassWord;
	private String userIdCard;
	/**
	 * Short so that null, meaning no condition, stays distinct from 0; the user forms map their
	 * two radio choices to 0 and 1.
	 */
	private Short ifValid;
	private String remark;
	/**
	 * Set by the forms from yyyy-MM-dd text, null when that text is blank.
	 */
	private Date validityPeriod;
	/**
	 * TapUserForm fills it with the moment the form is converted; TapModifyUserForm copies it from
	 * the user being edited.
	 */
	private Date effectDateTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassWord() {
		return userPassWord;
	}

	public void setUserPassWord(String userPassWord) {
		this.userPassWord = userPassWord;
	}

	public String getUserIdCard() {
		return userIdCard;
	}

	public void setUserIdCard(String userIdCard) {
		this.userIdCard = userIdCard;
	}

	public Short getIfValid() {
		return ifValid;
	}

	public void setIfValid(Short ifValid) {
		this.ifValid = ifValid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getValidityPeriod() {
		return validityPeriod;
	}

	public void setValidityPeriod(Date validityPeriod) {
		this.validityPeriod = validityPeriod;
	}

	public Date getEffectDateTime() {
		return effectDateTime;
	}

	public void setEffectDateTime(Date effectDateTime) {
		this.effectDateTime = effectDateTime;
	}

	/**
	 * Shallow copy: the clone shares both Date objects with the original.
	 */
	@Override
	public TapUser clone() throws CloneNotSupportedException {
		return (TapUser) super.clone();
	}
}
