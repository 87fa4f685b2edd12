package com.nordano.commons.authority;

import java.io.Serializable;

/**
 * 授权同步结果项
 * 
 */
public class AuthSyncResult implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 站点ID
	 */
	private int stationId;
	
	/**
	 * 站点名
	 */
	private String stationName;
	
	/**
	 * 是否同步成功
	 */
	private boolean successFlag = false;

	/**
	 * 默认构造器
	 */
	public AuthSyncResult(){
		
	}
	
	/**
	 * 指定参数构造器
	 * @param stationId	站点编号
	 * @param successFlag	是否成功
	 */
	public AuthSyncResult(int stationId, boolean successFlag){
		this.stationId = stationId;
		this.successFlag = successFlag;
	}

	/**
	 * @return the stationId
	 */
	public int getStationId() {
		return stationId;
	}

	/**
	 * @param stationId the stationId to set
	 */
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	/**
	 * @return the successFlag
	 */
	public boolean isSuccessFlag() {
		return successFlag;
	}

	/**
	 * @param successFlag the successFlag to set
	 */
	public void setSuccessFlag(boolean successFlag) {
		this.successFlag = successFlag;
	}

	/**
	 * @return the stationName
	 */
	public String getStationName() {
		return stationName;
	}

	/**
	 * @param stationName the stationName to set
	 */
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	
}
