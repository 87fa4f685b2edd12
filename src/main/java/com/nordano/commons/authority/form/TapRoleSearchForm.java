/*
 * Turns the two search texts into a TapRole carrying only id and name, and fills them back from a
 * role.
 */
package com.nordano.commons.authority.form;

import com.nordano.commons.authority.ITapRoleForm;
import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.ui.anotation.View;

import org.apache.commons.lang.StringUtils;

/**
 * Search conditions on roles: the start of the id and of the name; empty ones do not count.
 */
public class TapRoleSearchForm implements ITapRoleForm {

	@View(label = "角色编号", regexp = "\\d{0,10}")
	private String roleId;

	@View(label = "角色名称")
	private String roleName;

	public TapRole toTapRole() {
		TapRole role = new TapRole();
		// The pattern admits up to ten digits, and 9,999,999,999 exceeds int, hence Long;
		// surrounding blanks are trimmed before parsing.
		role.setRoleId(StringUtils.isBlank(roleId) ? null : Long.valueOf(roleId.trim()));
		role.setRoleName(StringUtils.trimToNull(roleName));
		return role;
	}

	public void fromTapRole(TapRole tapRole) {
		roleId = tapRole.getRoleId() == null ? null : tapRole.getRoleId().toString();
		roleName = tapRole.getRoleName();
	}

	public boolean isNull() {
		return StringUtils.isBlank(roleId) && StringUtils.isBlank(roleName);
	}
}
