package com.nordano.commons.authority.form;

import com.nordano.commons.authority.ITapUserForm;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.ui.anotation.View;

import org.apache.commons.lang.StringUtils;

/**
 * Search conditions on users: the start of the id and of the name; empty ones do not count.
 */
public class TapUserSearchForm implements ITapUserForm {

	@View(label = "用户编号", regexp = "\\d{0,10}")
	private String userId;

	@View(label = "用户名称")
	private String userName;

	public TapUser toTapUser() {
		TapUser user = new TapUser();
		user.setUserId(StringUtils.trimToNull(userId));
		user.setUserName(StringUtils.trimToNull(userName));
		return user;
	}

	public void fromTpaUser(TapUser tapUser) {
		userId = tapUser.getUserId();
		userName = tapUser.getUserName();
	}

	public boolean isNull() {
		return StringUtils.isBlank(userId) && StringUtils.isBlank(userName);
	}
}
