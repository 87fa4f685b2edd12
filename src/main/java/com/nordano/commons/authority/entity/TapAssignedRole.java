/*
 * Holds one role id assigned to a user; TapUserGroup turns these into user-to-role links and back.
 */
package com.nordano.commons.authority.entity;

public class TapAssignedRole {
	private Long AssignedRoleID;

	public Long getAssignedRoleID() {
		return AssignedRoleID;
	}

	public void setAssignedRoleID(Long assignedRoleID) {
		AssignedRoleID = assignedRoleID;
	}
}
