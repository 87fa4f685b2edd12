/*
 * Bean collection data source that also carries the report date and the begin and end times the
 * provider used to build its rows; ReportGenerator copies the begin and end times into the
 * ReportEngineResult.
 */
package com.nordano.commons.report.datasource;

import java.util.Collection;
import java.util.Date;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * 
 * JRBeanCollectionDataSource扩展类，返回提供数据的起始和截至时间
 * 
 */
public class NordanoJRBeanCollectionDataSource extends JRBeanCollectionDataSource {

	//时间范围
	private Date beginTime;
	private Date endTime;

	/**
	 * reportDate is declared further down without an initializer, so the value assigned here is
	 * kept once the object is built.
	 */
	public NordanoJRBeanCollectionDataSource(Collection beanCollection, Date reportDate, Date beginTime, Date endTime) {
		super(beanCollection);
		this.reportDate = reportDate;
		this.beginTime = beginTime;
		this.endTime = endTime;
	}

	/**
	 * 返回该数据源提供的开始时间
	 */
	public Date getBeginTime() {
		return beginTime;
	}

	/**
	 * 返回该数据源提供的结束时间
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * Read by ReportGenerator only through the NordanoReport, not from this field.
	 */
	private Date reportDate;
	public void setReportDate(Date reportDate) {
		this.reportDate = reportDate;
	}
	
	/**
	 * 返回该数据源的报表日期
	 */
	public Date getReportDate() {
		return reportDate;
	}
}
