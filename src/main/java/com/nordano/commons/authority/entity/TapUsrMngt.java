/*
 * Forms the root of the exchange document, holding the list of roles and the list of users. Roles
 * are bound as Role elements inside a RoleGroup wrapper, and users as User elements inside a
 * UserGroup wrapper. Both lists start empty rather than null, and the setters replace them whole.
 */
package com.nordano.commons.authority.entity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlList;

public class TapUsrMngt {
	@XmlElementWrapper(name = "RoleGroup")  
	@XmlElement(name="Role", type=TapRoleGroup.class)
    @XmlList
	private List<TapRoleGroup> RoleGroup=new ArrayList<TapRoleGroup>();
	@XmlElementWrapper(name = "UserGroup")  
	@XmlElement(name="User",type=TapUserGroup.class)
	@XmlList
	private List<TapUserGroup> UserGroup=new ArrayList<TapUserGroup>();

	public List<TapRoleGroup> getRoleGroup() {
		return RoleGroup;
	}

	public void setRoleGroup(List<TapRoleGroup> roleGroup) {
		RoleGroup = roleGroup;
	}

	public List<TapUserGroup> getUserGroup() {
		return UserGroup;
	}

	public void setUserGroup(List<TapUserGroup> userGroup) {
		UserGroup = userGroup;
	}

}
