/*
 * Copies the four edited role fields into and out of a TapRole; toTapRole fills nothing else.
 */
package com.nordano.commons.authority.form;

import com.nordano.commons.authority.ITapRoleForm;
import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.ui.anotation.View;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Form of a role; its id and type are set by the dialog.
 */
public class TapRoleForm implements ITapRoleForm {

	@View(label = "*角色名称")
	private String roleName;

	/**
	 * Java's \w covers letters, digits and underscore, plus the space here.
	 */
	@View(label = "角色英文名称", regexp = "[\\w ]*")
	private String roleEnName;

	@View(label = "*过期时间", type = "DateTime")
	private Date expirationDateTime;

	@View(label = "角色描述", heightHint = 40, wrap = true)
	private String roleDesc;

	public TapRole toTapRole() {
		TapRole role = new TapRole();
		role.setRoleName(roleName);
		// trimToNull trims text and turns blank text into null, e.g. " Admin " becomes "Admin" and
		// "  " becomes null; roleName is passed on as typed.
		role.setRoleEnName(StringUtils.trimToNull(roleEnName));
		role.setExpirationDateTime(expirationDateTime);
		role.setRoleDesc(StringUtils.trimToNull(roleDesc));
		return role;
	}

	public void fromTapRole(TapRole tapRole) {
		roleName = tapRole.getRoleName();
		roleEnName = tapRole.getRoleEnName();
		expirationDateTime = tapRole.getExpirationDateTime();
		roleDesc = tapRole.getRoleDesc();
	}

	/**
	 * expirationDateTime is not checked, so a form holding only a date still counts as empty.
	 */
	public boolean isNull() {
		return StringUtils.isBlank(roleName) && StringUtils.isBlank(roleEnName) && StringUtils.isBlank(roleDesc);
	}
}
