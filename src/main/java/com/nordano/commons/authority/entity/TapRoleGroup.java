/*
 * Carries one role as XML attributes plus a list of function ids, and converts it both ways
 * against a TapRole, its role-to-function links and one role-to-deploy link. getTapRole,
 * getTapRoleFunctionList and getTapRoleDeployList read the XML-bound fields into those objects,
 * and setTapRoleGroup fills the fields from them. The expiry time travels as text in
 * yyyyMMddHHmmss form. A station id of 0 stands for the whole line, so the deploy id holds the
 * station id, or the line id when the station is 0.
 */
package com.nordano.commons.authority.entity;

import com.nordano.commons.util.lang.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;

public class TapRoleGroup {
	@XmlAttribute
	private Long RoleID;
	@XmlAttribute
	private String RoleCNName;
	@XmlAttribute
	private String RoleENName;
	@XmlAttribute
	private Integer LineID;
	@XmlAttribute
	private Integer StationID;
	@XmlAttribute
	private String ExpiredDateTime;
	@XmlAttribute
	private String RoleDesc;
	@XmlElement(name="Function", type=TapRoleFunction.class)
    @XmlList
	private List<TapRoleFunction> Function=new ArrayList<TapRoleFunction>();

	/**
	 * The role type is not carried in the XML, so the caller supplies it.
	 */
	public TapRole getTapRole(Short roleType){
		TapRole role = new TapRole();
		role.setRoleId(RoleID);
		role.setRoleName(RoleCNName);
		role.setRoleEnName(RoleENName);
		role.setRoleDesc(RoleDesc);
		role.setRoleType(roleType);
		// Unlike getTapUser in TapUserGroup, this does not check for null or empty text; the text
		// goes straight to the parser with the same pattern that setTapRoleGroup writes.
		role.setExpirationDateTime(DateTimeUtil.parseStringToDate(ExpiredDateTime, "yyyyMMddHHmmss"));
		return role;
	}
	public List<TapRoleToFunc> getTapRoleFunctionList(){
		List<TapRoleToFunc> list = new ArrayList<TapRoleToFunc>();
		// Each function id becomes one link tagged with this role's id, so an empty Function list
		// gives an empty result and duplicate ids give duplicate links.
		for(TapRoleFunction temp:Function){
			TapRoleToFunc element = new TapRoleToFunc();
			element.setFuncCode(temp.getFunctionID());
			element.setRoleId(RoleID);
			list.add(element);
		}
		return list;
	}
	/**
	 * Always returns exactly one link. Example: StationID 0 with lineId 3 gives deploy id 3, while
	 * StationID 12 gives deploy id 12 whatever lineId is. StationID must be set, since comparing
	 * it with 0 unboxes it.
	 */
	public List<TapRoleToDeploy> getTapRoleDeployList(short lineId){
		List<TapRoleToDeploy> list = new ArrayList<TapRoleToDeploy>();
		TapRoleToDeploy element = new TapRoleToDeploy();
		element.setRoleId(RoleID);
		long deployId;
		if(StationID == 0){
			deployId = Long.parseLong(lineId+"");
		}else{
			deployId = Long.parseLong(StationID.toString());
		}
		element.setDeployId(deployId);
		list.add(element);
		return list;
	}
	public void setTapRoleGroup(TapRole role,List<TapRoleToFunc> funcList,List<TapRoleToDeploy> deployList,int lineId){
		Long deployId = 0L;
		// Only the first deploy link is read; an empty list leaves deploy id 0.
		if(!deployList.isEmpty())deployId = deployList.get(0).getDeployId();
		// The id is converted through its text, so a deploy id outside int range makes parseInt
		// throw NumberFormatException.
		int stationId = Integer.parseInt(deployId.toString());
		setRoleID(role.getRoleId());
		setRoleCNName(role.getRoleName());
		setRoleENName(role.getRoleEnName());
		setLineID(lineId);
		// This reverses getTapRoleDeployList: with lineId 3, deploy id 3 is stored as station 0,
		// while deploy id 12 is stored as station 12.
		setStationID(stationId==lineId?0:stationId);
		setRoleDesc(role.getRoleDesc());
		setExpiredDateTime(DateTimeUtil.formatDateToString(role.getExpirationDateTime(), "yyyyMMddHHmmss"));
		// A new list replaces Function, so function ids from an earlier call are dropped.
		List<TapRoleFunction> functionList=new ArrayList<TapRoleFunction>();
		for(TapRoleToFunc tapRoleToFunc:funcList){
			TapRoleFunction temp = new TapRoleFunction();
			temp.setFunctionID(tapRoleToFunc.getFuncCode());
			functionList.add(temp);
		}
		setFunction(functionList);
	}
	public Long getRoleID() {
		return RoleID;
	}

	public void setRoleID(Long roleID) {
		RoleID = roleID;
	}

	public String getRoleCNName() {
		return RoleCNName;
	}

	public void setRoleCNName(String roleCNName) {
		RoleCNName = roleCNName;
	}

	public String getRoleENName() {
		return RoleENName;
	}

	public void setRoleENName(String roleENName) {
		RoleENName = roleENName;
	}

	public Integer getStationID() {
		return StationID;
	}

	public void setStationID(Integer stationID) {
		StationID = stationID;
	}

	public String getExpiredDateTime() {
		return ExpiredDateTime;
	}

	public void setExpiredDateTime(String expiredDateTime) {
		ExpiredDateTime = expiredDateTime;
	}

	public List<TapRoleFunction> getFunction() {
		return Function;
	}

	public void setFunction(List<TapRoleFunction> function) {
		Function = function;
	}

	public String getRoleDesc() {
		return RoleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		RoleDesc = roleDesc;
	}

	public Integer getLineID() {
		return LineID;
	}

	public void setLineID(Integer lineID) {
		LineID = lineID;
	}
}
