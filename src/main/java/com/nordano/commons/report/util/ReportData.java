package com.nordano.commons.report.util;

import com.nordano.commons.database.StringHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Holds a template path, its parameters and its rows. ReportUtil casts params to HashMap and
 * listData to List, so any other type fails there.
 */
public class ReportData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String filePath;//报表文件路径
	private Object params;//参数
	private Object listData;//数据列表
	
	public ReportData(){
		this.filePath = null;
		this.params = null;
		this.listData = null;
	}
	
	public ReportData(String filePath,HashMap params,List list){
		this.filePath = filePath;
		this.params = params;
		this.listData = list;
	}
	
	public ReportData(String filePath,String[][] params,List list){
		this.filePath = filePath;
		// The converted array is stored as params, so it must still be a HashMap for ReportUtil's
		// casts to succeed.
		this.params = StringHelper.transParams(params);
		this.listData = list;
	}
	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}
	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	/**
	 * @return the listData
	 */
	public Object getListData() {
		return listData;
	}
	/**
	 * @param listData the listData to set
	 */
	public void setListData(Object listData) {
		this.listData = listData;
	}
	/**
	 * @return the params
	 */
	public Object getParams() {
		return params;
	}
	/**
	 * @param params the params to set
	 */
	public void setParams(Object params) {
		this.params = params;
	}
	
}
