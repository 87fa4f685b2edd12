/*
 * Downloads one report file over FTP, using the ReportDownloadForm carried by the request, and
 * reports success as value 0 and failure as value 1.
 */
package com.nordano.commons.report.swt.action;

import com.nordano.commons.report.form.ReportDownloadForm;
import com.nordano.commons.report.handler.IFtpDownloadHandler;
import com.nordano.commons.report.thread.ReportRequest;
import com.nordano.commons.report.thread.ReportResponse;

/**
 * 下载报表。
 */
public class ReportDownLoadAction extends ReportAction {		
	private String actionName;

	private boolean showProgress;
	private String progressText;
	/**
	 * Must be set before execute, which calls it without a null check.
	 */
	private IFtpDownloadHandler ftpDownloadHandler;
	@Override
	public String getActionName() {
		return actionName;
	}
	@Override
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	@Override
	public boolean isShowProgress() {
		return showProgress;
	}
	@Override
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
	@Override
	public String getProgressText() {
		return progressText;
	}
	@Override
	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}
	@Override
	public ReportResponse execute(ReportRequest request) {
		// The form supplies both the local target file and the remote work directory that are
		// passed to the handler.
		ReportDownloadForm value = request.getValue(new ReportDownloadForm());
		ReportResponse reportResponse = new ReportResponse();
		boolean download = ftpDownloadHandler.downloadReport(value.getLocalReportFile(), value.getRemoteWorkDir());
		// Only the boolean result is kept; no error or information text is added, so callers have
		// to read the numeric value.
		if(download){
			reportResponse.setValue((short)0);
		}else{
			reportResponse.setValue((short)1);
		}
		return reportResponse;
	}
	public IFtpDownloadHandler getFtpDownloadHandler() {
		return ftpDownloadHandler;
	}
	public void setFtpDownloadHandler(IFtpDownloadHandler ftpDownloadHandler) {
		this.ftpDownloadHandler = ftpDownloadHandler;
	}
}
