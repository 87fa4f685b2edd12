/*
 * Collects a new user's fields and builds the TapUser to save; fromTpaUser fills the fields back
 * from an existing user.
 */
package com.nordano.commons.authority.form;

import com.nordano.commons.authority.ITapUserForm;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.ui.anotation.DataSource;
import com.nordano.commons.ui.anotation.View;
import com.nordano.commons.util.lang.DateTimeUtil;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Form of a new user. An empty card number takes the user id; the password takes effect now.
 */
public class TapUserForm implements ITapUserForm {

	@View(label = "*用户编号", regexp = "\\d{0,10}")
	private String userId;

	@View(label = "*用户名称")
	private String userName;

	@View(label = "员工卡号")
	private String userIdCard;

	@View(label = "有效期至(yyyy-MM-dd)", regexp = "[\\d-]{0,10}")
	private String validityPeriod;

	@View(label = "启用标志", type = "RadioBox")
	@DataSource(list = { "是", "否" }, values = { "0", "1" })
	private Short ifValid = 0;

	@View(label = "备注", heightHint = 40, wrap = true)
	private String remark;

	public TapUser toTapUser() {
		TapUser user = new TapUser();
		// A blank id becomes null; any other id is trimmed.
		user.setUserId(StringUtils.trimToNull(userId));
		user.setUserName(userName);
		// The fallback takes userId as typed, not the trimmed value set above.
		user.setUserIdCard(StringUtils.isBlank(userIdCard) ? userId : userIdCard);
		// Blank text gives null; otherwise the text is parsed with the yyyy-MM-dd pattern.
		user.setValidityPeriod(StringUtils.isBlank(validityPeriod) ? null : DateTimeUtil.parseStringToDate(validityPeriod, "yyyy-MM-dd"));
		user.setIfValid(ifValid);
		user.setRemark(remark);
		// Takes the current time on every call, not when the form was opened.
		user.setEffectDateTime(new Date());
		return user;
	}

	public void fromTpaUser(TapUser tapUser) {
		userId = tapUser.getUserId();
		userName = tapUser.getUserName();
		userIdCard = tapUser.getUserIdCard();
		validityPeriod = tapUser.getValidityPeriod() == null ? null : DateTimeUtil.formatDateToString(tapUser.getValidityPeriod(), "yyyy-MM-dd");
		ifValid = tapUser.getIfValid();
		remark = tapUser.getRemark();
	}

	/**
	 * ifValid is not checked; with its default of 0, a fresh form counts as empty until a text
	 * field is filled.
	 */
	public boolean isNull() {
		return StringUtils.isBlank(userId) && StringUtils.isBlank(userName) && StringUtils.isBlank(userIdCard)
				&& StringUtils.isBlank(validityPeriod) && StringUtils.isBlank(remark);
	}
}
