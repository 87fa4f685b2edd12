/*
 * A serializable row of a report run's status: report id, report date, start and end times, file
 * location (path, remote directory, name and a postfix defaulting to ".pdf"), status code and
 * description. The nine-argument constructor delegates to the six-argument one and then adds the
 * times and the remote directory. toArrays turns the row into display columns, taking the report's
 * name from ReportRuntime.
 */
package com.nordano.commons.report.persistence;

import com.nordano.commons.report.ReportConstant;
import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.config.Report;

import java.io.Serializable;
import java.util.Date;

/**
 * 报表执行状态，对应表t_report_status的一行。
 */
public class TReportStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private String reportId;
	private Integer reportDate;
	private Date startTime;
	private Date endTime;
	private String filePath;
	private String remoteDir;
	private String fileName;
	/**
	 * Neither constructor sets it, so it stays ".pdf" unless setPostFix is called.
	 */
	private String postFix = ".pdf";
	/**
	 * toArrays compares it to ReportConstant.SCHEDULER_SUCCESSED to choose the status text.
	 */
	private Short status;
	private String description;

	public TReportStatus() {
	}

	public TReportStatus(String reportId, Integer reportDate, Date startTime, Date endTime, String filePath,
			String remoteDir, String fileName, Short status, String description) {
		// The shared fields are set in one place; the extra three follow.
		this(reportId, reportDate, filePath, fileName, status, description);
		this.startTime = startTime;
		this.endTime = endTime;
		this.remoteDir = remoteDir;
	}

	public TReportStatus(String reportId, Integer reportDate, String filePath, String fileName, Short status,
			String description) {
		this.reportId = reportId;
		this.reportDate = reportDate;
		this.filePath = filePath;
		this.fileName = fileName;
		this.status = status;
		this.description = description;
	}

	/**
	 * 列表显示：报表编号、报表日期、报表名称、执行状态、描述。
	 */
	public Object[] toArrays() {
		// A report id unknown to ReportRuntime gives an empty name. The success text appears only
		// when status is non-null and equals SCHEDULER_SUCCESSED, so a null or any other status
		// shows as failure. The array always has five elements: id, date, name, status text,
		// description.
		Report report = ReportRuntime.getReport(reportId);
		return new Object[] { reportId, reportDate, report == null ? "" : report.getText(),
				status != null && status.shortValue() == ReportConstant.SCHEDULER_SUCCESSED ? "成功" : "失败", description };
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public Integer getReportDate() {
		return reportDate;
	}

	public void setReportDate(Integer reportDate) {
		this.reportDate = reportDate;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getRemoteDir() {
		return remoteDir;
	}

	public void setRemoteDir(String remoteDir) {
		this.remoteDir = remoteDir;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPostFix() {
		return postFix;
	}

	public void setPostFix(String postFix) {
		this.postFix = postFix;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
