package com.nordano.commons.authority.entity;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * One password change of a user (key: user id and the time the new password took effect, which is
 * the time the record is made).
 */
public class TapUserpwdTrace implements Serializable {

	private String userId;
	private String oldUserPassWord;
	private String newUserPassWord;
	private Date newUserpwdEffectTime = new Date();

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOldUserPassWord(String oldUserPassWord) {
		this.oldUserPassWord = oldUserPassWord;
	}

	public void setNewUserPassWord(String newUserPassWord) {
		this.newUserPassWord = newUserPassWord;
	}

	public boolean equals(Object other) {
		if (!(other instanceof TapUserpwdTrace))
			return false;
		TapUserpwdTrace castOther = (TapUserpwdTrace) other;
		return new EqualsBuilder().append(userId, castOther.userId)
				.append(newUserpwdEffectTime, castOther.newUserpwdEffectTime).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(userId).append(newUserpwdEffectTime).toHashCode();
	}
}
