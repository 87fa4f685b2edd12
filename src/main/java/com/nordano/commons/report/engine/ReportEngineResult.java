/*
 * Holds the result of one report run. ReportGenerator fills in the file location, work directory,
 * creation flag, report date and data time range, and NordanoJasperRunManager adds the upload
 * status. The descriptive upload text is derived from that status.
 */
package com.nordano.commons.report.engine;

import com.nordano.commons.report.ReportConstant;

import java.util.Date;

/**
 * 
 * 报表执信息，所有报表引擎执行结果的信息都将在此类中取得
 * 
 */
public class ReportEngineResult {

	/**
	 * 当前报表文件的绝对路径
	 */
	private String filePath;

	/**
	 * 当前报表文件的文件名
	 */
	private String fileName;

	/**
	 * 当前报表文件的工作环境目录
	 */
	private String workDir;

	/**
	 * 报表工程生成执行结果
	 */
	private boolean createResult;

	/**
	 * 报表上传结果
	 */
	private short uploadStatus;

	/**
	 * 报表上传相关信息
	 */
	private String uploadInfo;
	
	/**
	 * 当前报表执行的起始时间
	 */
	private Date startTime;
	
	/**
	 * 当前报表执行的结束时间
	 */
	private Date endTime;
	
	/**
	 * 当前报表的报表日期
	 */
	private Integer reportDate;

	public ReportEngineResult() {
		super();
	}

	/**
	 * filePath is stored as given; ReportGenerator itself sets it as a file: URL string, not a
	 * plain path.
	 */
	public ReportEngineResult(String filePath, boolean createResult) {
		super();
		this.filePath = filePath;
		setCreateResult(createResult);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getWorkDir() {
		return workDir;
	}

	public void setWorkDir(String workDir) {
		this.workDir = workDir;
	}

	public void setCreateResult(boolean createResult) {
		this.createResult = createResult;
	}

	public boolean isCreateResult() {
		return createResult;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setUploadInfo(String uploadInfo) {
		this.uploadInfo = uploadInfo;
	}

	public String getUploadInfo() {
		return uploadInfo;
	}

	/**
	 * uploadInfo gets a fixed text for the three known codes; any other value leaves the previous
	 * uploadInfo in place.
	 */
	public void setUploadStatus(short uploadStatus) {
		this.uploadStatus = uploadStatus;
		if (uploadStatus == ReportConstant.NOT_UPLOAD_NEED)
			this.uploadInfo = "未配置FTP信息，不需要上传";
		else if (uploadStatus == ReportConstant.UPLOAD_FAILED)
			this.uploadInfo = "上传服务器失败";
		else if (uploadStatus == ReportConstant.UPLOAD_SUCCESSED)
			this.uploadInfo = "上传服务器成功";
	}

	public short getUploadStatus() {
		return uploadStatus;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	/**
	 * Holds the digits of the report date as yyyyMMdd, yyyyMM or yyyy depending on the report
	 * type, so the number's width tells which pattern produced it.
	 */
	public void setReportDate(Integer reportDate) {
		this.reportDate = reportDate;
	}

	public Integer getReportDate() {
		return reportDate;
	}
}
