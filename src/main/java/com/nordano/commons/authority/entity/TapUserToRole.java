/*
 * Links a user id to a role id; equals and hashCode are built from both values, so equal pairs
 * hash alike.
 */
package com.nordano.commons.authority.entity;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A role held by a user (key: both ids).
 */
public class TapUserToRole implements Serializable {

	private String userId;
	private Long roleId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	/**
	 * instanceof turns null and other types into false before the cast; EqualsBuilder treats two
	 * null ids as equal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof TapUserToRole))
			return false;
		TapUserToRole castOther = (TapUserToRole) other;
		return new EqualsBuilder().append(userId, castOther.userId).append(roleId, castOther.roleId).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(userId).append(roleId).toHashCode();
	}
}
