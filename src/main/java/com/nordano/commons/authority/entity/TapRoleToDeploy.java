/*
 * Links a role to one deploy id, which TapRoleGroup fills with a station id or a line id. Both
 * fields are primitive longs, so a link made with the no-argument constructor reads 0 for each.
 * equals and hashCode both use the deploy id and the role id, so equal links hash alike and can
 * serve as keys in hashed collections.
 */
package com.nordano.commons.authority.entity;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * TapRoleToDeploy entity.
 */

public class TapRoleToDeploy implements Serializable {

	// Fields

	private long deployId;
	private long roleId;

	// Constructors
	public TapRoleToDeploy(long deployId, long roleId){
		this.deployId=deployId;
		this.roleId = roleId;
	}
	public TapRoleToDeploy() {
		super();
	}
	

	public long getDeployId() {
		return deployId;
	}

	public void setDeployId(long deployId) {
		this.deployId = deployId;
	}

	public long getRoleId() {
		return roleId;
	}

	public void setRoleId(long roleId) {
		this.roleId = roleId;
	}

	public String toString() {
		return new ToStringBuilder(this).append("deployId", getDeployId()).append(
				"roleId", getRoleId()).toString();
	}

	/**
	 * A null argument fails the instanceof test and gives false.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof TapRoleToDeploy))
			return false;
		TapRoleToDeploy castOther = (TapRoleToDeploy) other;
		return new EqualsBuilder().append(this.getDeployId(),
				castOther.getDeployId()).append(this.getRoleId(),
				castOther.getRoleId()).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getDeployId()).append(getRoleId())
				.toHashCode();
	}

}
