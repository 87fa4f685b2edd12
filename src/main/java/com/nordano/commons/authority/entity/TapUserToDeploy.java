/*
 * Links a user id to a deployment id. Equality and hash use exactly these two values, so instances
 * serve as composite keys in sets and maps.
 */
package com.nordano.commons.authority.entity;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A deployment point a user may log in at (key: both ids); deployId 0 is the line centre.
 */
public class TapUserToDeploy implements Serializable {

	private String userId;
	private Long deployId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Long getDeployId() {
		return deployId;
	}

	public void setDeployId(Long deployId) {
		this.deployId = deployId;
	}

	/**
	 * instanceof turns null and other types into false; EqualsBuilder counts two null ids as
	 * equal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof TapUserToDeploy))
			return false;
		TapUserToDeploy castOther = (TapUserToDeploy) other;
		return new EqualsBuilder().append(userId, castOther.userId).append(deployId, castOther.deployId).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(userId).append(deployId).toHashCode();
	}
}
