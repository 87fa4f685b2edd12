/*
 * Holds one role's columns as nullable wrappers behind plain getters and setters, and copies
 * itself through Object.clone.
 */
package com.nordano.commons.authority.entity;

import java.util.Date;

/**
 * A role of one deployment type (roleType). Boxed fields only and no static ones: UserService
 * searches by every non-null field.
 */
public class TapRole implements Cloneable {

	private Long roleId;
	private String roleName;
	private String roleEnName;
	private String roleDesc;
	/**
	 * Short rather than short, so an unset type stays null instead of 0 and is not taken as a
	 * search value.
	 */
	private Short roleType;
	/**
	 * Compared by reference across clones, see clone below.
	 */
	private Date expirationDateTime;
	private Short lineId;
	private Integer stationId;

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleEnName() {
		return roleEnName;
	}

	public void setRoleEnName(String roleEnName) {
		this.roleEnName = roleEnName;
	}

	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	public Short getRoleType() {
		return roleType;
	}

	public void setRoleType(Short roleType) {
		this.roleType = roleType;
	}

	public Date getExpirationDateTime() {
		return expirationDateTime;
	}

	public void setExpirationDateTime(Date expirationDateTime) {
		this.expirationDateTime = expirationDateTime;
	}

	public void setLineId(Short lineId) {
		this.lineId = lineId;
	}

	public void setStationId(Integer stationId) {
		this.stationId = stationId;
	}

	/**
	 * Shallow copy: both objects keep the same Date instance, so changing that Date through one
	 * changes the other. The covariant return type spares callers a cast.
	 */
	@Override
	public TapRole clone() throws CloneNotSupportedException {
		return (TapRole) super.clone();
	}
}
