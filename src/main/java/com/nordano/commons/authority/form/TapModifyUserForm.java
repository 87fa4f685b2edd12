/*
 * Edits an existing user. fromTpaUser copies a TapUser into the displayed fields and keeps the
 * object itself. toTapUser builds a fresh TapUser from the fields plus that kept object's id and
 * effect time. fromTpaUser must run first, because toTapUser reads the kept user.
 */
package com.nordano.commons.authority.form;

import com.nordano.commons.authority.ITapUserForm;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.ui.anotation.DataSource;
import com.nordano.commons.ui.anotation.View;
import com.nordano.commons.util.lang.DateTimeUtil;

import org.apache.commons.lang.StringUtils;

/**
 * Form of an existing user: the id and the password's effect time are kept, not shown.
 */
public class TapModifyUserForm implements ITapUserForm {

	private TapUser user;

	@View(label = "*用户名称")
	private String userName;

	@View(label = "员工卡号")
	private String userIdCard;

	/**
	 * The pattern admits up to ten digits or hyphens, exactly the length of yyyy-MM-dd.
	 */
	@View(label = "有效期至(yyyy-MM-dd)", regexp = "[\\d-]{0,10}")
	private String validityPeriod;

	@View(label = "启用标志", type = "RadioBox")
	@DataSource(list = { "是", "否" }, values = { "0", "1" })
	private Short ifValid;

	@View(label = "备注", heightHint = 40, wrap = true)
	private String remark;

	public TapUser toTapUser() {
		TapUser tapUser = new TapUser();
		tapUser.setUserId(user.getUserId());
		tapUser.setEffectDateTime(user.getEffectDateTime());
		tapUser.setUserName(userName);
		// A blank card number falls back to the kept user's id.
		tapUser.setUserIdCard(StringUtils.isBlank(userIdCard) ? user.getUserId() : userIdCard);
		// Only the day part travels: the date is shown as yyyy-MM-dd and parsed back with that
		// pattern, and blank text gives null.
		tapUser.setValidityPeriod(StringUtils.isBlank(validityPeriod) ? null : DateTimeUtil.parseStringToDate(validityPeriod, "yyyy-MM-dd"));
		tapUser.setIfValid(ifValid);
		tapUser.setRemark(remark);
		// The password is not copied, so the returned user's password is null.
		return tapUser;
	}

	public void fromTpaUser(TapUser tapUser) {
		user = tapUser;
		userName = tapUser.getUserName();
		userIdCard = tapUser.getUserIdCard();
		validityPeriod = tapUser.getValidityPeriod() == null ? null : DateTimeUtil.formatDateToString(tapUser.getValidityPeriod(), "yyyy-MM-dd");
		ifValid = tapUser.getIfValid();
		remark = tapUser.getRemark();
	}

	/**
	 * ifValid is not checked, so only the four text fields decide whether the form is empty.
	 */
	public boolean isNull() {
		return StringUtils.isBlank(userName) && StringUtils.isBlank(userIdCard) && StringUtils.isBlank(validityPeriod)
				&& StringUtils.isBlank(remark);
	}
}
