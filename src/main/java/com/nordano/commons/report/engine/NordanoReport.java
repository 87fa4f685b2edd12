/*
 * Carries the inputs of one report run: the report configuration, the report date and the global
 * parameter map. ReportGenerator fills the map from the runtime parameter provider when it is null
 * and adds TransDate to it, and it rereads the report date after the data provider has run, so a
 * provider may change it.
 */
package com.nordano.commons.report.engine;

import com.nordano.commons.report.config.Report;

import java.util.Date;
import java.util.Map;

/**
 * 
 * SAAS-Web版本报表参数对象，将结构报表的需要的相关参数
 * 
 */
public class NordanoReport {

	/**
	 * SAAS-Web后台提供的单一报表信息
	 */
	private Report report;

	/**
	 * 报表日期
	 */
	private Date reportDate;

	/**
	 * 报表的全局参数
	 */
	private Map<String,Object> reportGlobalParams;

	/**
	 * reportDate stays null here, and ReportGenerator then uses the current date.
	 */
	public NordanoReport(Report report) {
		super();
		this.report = report;
	}

	public NordanoReport(Report report, Date reportDate) {
		super();
		this.report = report;
		this.reportDate = reportDate;
	}

	public Report getReport(){
		return report;
	}

	public void setReport(Report report){
		this.report = report;
	}

	public Date getReportDate() {
		return reportDate;
	}

	public void setReportDate(Date reportDate) {
		this.reportDate = reportDate;
	}

	public Map<String, Object> getReportGlobalParams() {
		return reportGlobalParams;
	}

	public void setReportGlobalParams(Map<String, Object> reportGlobalParams) {
		this.reportGlobalParams = reportGlobalParams;
	}
}
