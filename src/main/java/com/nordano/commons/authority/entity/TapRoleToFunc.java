/*
 * Links a function code to a role id; TapRoleGroup creates one per function of a role. Unlike
 * TapRoleToDeploy, both fields are boxed and may be null. equals and hashCode both use the two
 * fields through the commons-lang builders, which accept nulls, so two links with null in the same
 * field still compare equal and hash alike.
 */
package com.nordano.commons.authority.entity;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * TapRoleToFunc entity.
 */

public class TapRoleToFunc implements Serializable {

	private Integer funcCode;
	private Long roleId;

	public TapRoleToFunc(Integer funcCode, Long roleId) {
		this.funcCode = funcCode;
		this.roleId = roleId;
	}
	public TapRoleToFunc(){
		super();
	}


	public Integer getFuncCode() {
		return this.funcCode;
	}

	public void setFuncCode(Integer funcCode) {
		this.funcCode = funcCode;
	}


	public Long getRoleId() {
		return this.roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}


	public String toString() {
		return new ToStringBuilder(this).append("funcCode", getFuncCode())
				.append("roleId", getRoleId()).toString();
	}

	/**
	 * Any object that is not a TapRoleToFunc, null included, is unequal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof TapRoleToFunc))
			return false;
		TapRoleToFunc castOther = (TapRoleToFunc) other;
		return new EqualsBuilder().append(this.getFuncCode(),
				castOther.getFuncCode()).append(this.getRoleId(),
				castOther.getRoleId()).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getFuncCode()).append(getRoleId())
				.toHashCode();
	}

}
