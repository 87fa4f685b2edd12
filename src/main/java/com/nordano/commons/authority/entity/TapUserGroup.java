/*
 * Carries one user as XML attributes plus the ids of their assigned roles, and converts it both
 * ways against a TapUser and its user-to-role links. getTapUser and getTapUserToRoleList read from
 * the XML-bound fields, and setTapUserGroup writes every field from a TapUser and its links. Dates
 * travel as text in yyyyMMddHHmmss form, with empty text standing for no date. The password and
 * the validity flag are copied across unchanged in both directions.
 */
package com.nordano.commons.authority.entity;

import com.nordano.commons.util.lang.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlValue;

public class TapUserGroup  {

	@XmlAttribute
	private String UserID;
	@XmlAttribute(name="UserName")
	private String UserName;
	@XmlAttribute(name="UserPassword")
	private String UserPassword;
	@XmlAttribute(name="UserCardNo")
	private String UserCardNo;
	@XmlAttribute
	private String ValidDate;
	@XmlAttribute
	private short ValidFlag;
	@XmlAttribute(name="PasswordEffectiveDateTime")
	private String PasswordEffectiveDateTime;
	@XmlAttribute
	private String UserDesc;
	/**
	 * Role ids assigned to this user; getTapUserToRoleList pairs each of them with UserID.
	 */
	@XmlElement(name="AssignedRoleID", type=TapAssignedRole.class)
    @XmlList  
    @XmlValue
	private List<TapAssignedRole> AssignedRoleID=new ArrayList<TapAssignedRole>();
	/**
	 * Builds a new TapUser on each call, so changes to the result do not reach this object's
	 * fields.
	 */
	public TapUser getTapUser(){
		TapUser user=new TapUser();
		user.setUserId(UserID);
		user.setUserName(UserName);
		user.setUserPassWord(UserPassword);
		user.setUserIdCard(UserCardNo);
		user.setIfValid(ValidFlag);
		user.setRemark(UserDesc);
		// A missing ValidDate leaves no validity period, while a missing password effective time
		// defaults to the current time. Null and empty text take these defaults; any other text goes
		// to the parser.
		user.setValidityPeriod(ValidDate==null||ValidDate.equals("")?null:DateTimeUtil.parseStringToDate(ValidDate, "yyyyMMddHHmmss"));
		user.setEffectDateTime(PasswordEffectiveDateTime==null||PasswordEffectiveDateTime.equals("")?DateTimeUtil.getNow():DateTimeUtil.parseStringToDate(PasswordEffectiveDateTime, "yyyyMMddHHmmss"));
		return user;
	}
	/**
	 * Gives one link per assigned role, each tagged with UserID; an empty role list gives an empty
	 * result, and duplicate role ids are kept as duplicate links.
	 */
	public List<TapUserToRole> getTapUserToRoleList(){
		List<TapUserToRole> list = new ArrayList<TapUserToRole>();
		for(TapAssignedRole temp:AssignedRoleID){
			TapUserToRole element = new TapUserToRole();
			element.setRoleId(temp.getAssignedRoleID());
			element.setUserId(UserID);
			list.add(element);
		}
		return list;
	}
	/**
	 * Overwrites all nine fields, including the whole role list, so nothing from an earlier call
	 * survives.
	 */
	public void setTapUserGroup(TapUser user,List<TapUserToRole> roleList){
		setUserID(user.getUserId());
		setUserName(user.getUserName());
		setUserPassword(user.getUserPassWord());
		setUserCardNo(user.getUserIdCard());
		setUserDesc(user.getRemark());
		// Null dates are written as empty strings rather than left null; getTapUser reads empty
		// text back as a missing date.
		setValidDate(user.getValidityPeriod()==null?"":DateTimeUtil.formatDateToString(user.getValidityPeriod(),"yyyyMMddHHmmss"));
		setValidFlag(user.getIfValid());
		// A null effect time is written as empty text, which getTapUser turns into the current
		// time on the way back, so a round trip does not keep the null.
		setPasswordEffectiveDateTime(user.getEffectDateTime()==null?"":DateTimeUtil.formatDateToString(user.getEffectDateTime(), "yyyyMMddHHmmss"));
		List<TapAssignedRole> roleIdList=new ArrayList<TapAssignedRole>();
		// Only the role id of each link is kept; its user id is dropped, because UserID comes from
		// the user instead.
		for(TapUserToRole tapUserToRole:roleList){
			TapAssignedRole temp=new TapAssignedRole();
			temp.setAssignedRoleID(tapUserToRole.getRoleId());
			roleIdList.add(temp);
		}
		setAssignedRoleID(roleIdList);
	}
	public String getUserID() {
		return UserID;
	}


	public void setUserID(String userID) {
		UserID = userID;
	}


	public String getUserName() {
		return UserName;
	}


	public void setUserName(String userName) {
		UserName = userName;
	}


	public String getUserPassword() {
		return UserPassword;
	}


	public void setUserPassword(String userPassword) {
		UserPassword = userPassword;
	}


	public String getPasswordEffectiveDateTime() {
		return PasswordEffectiveDateTime;
	}


	public void setPasswordEffectiveDateTime(String passwordEffectiveDateTime) {
		PasswordEffectiveDateTime = passwordEffectiveDateTime;
	}


	public List<TapAssignedRole> getAssignedRoleID() {
		return AssignedRoleID;
	}


	public void setAssignedRoleID(List<TapAssignedRole> assignedRoleID) {
		AssignedRoleID = assignedRoleID;
	}


	public String getUserCardNo() {
		return UserCardNo;
	}


	public void setUserCardNo(String userCardNo) {
		UserCardNo = userCardNo;
	}


	public String getValidDate() {
		return ValidDate;
	}


	public void setValidDate(String validDate) {
		ValidDate = validDate;
	}


	public short getValidFlag() {
		return ValidFlag;
	}


	public void setValidFlag(short validFlag) {
		ValidFlag = validFlag;
	}

	public String getUserDesc() {
		return UserDesc;
	}

	public void setUserDesc(String userDesc) {
		UserDesc = userDesc;
	}
	
}
