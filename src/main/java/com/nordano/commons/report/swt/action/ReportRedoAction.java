/*
 * Regenerates one report by reading the NordanoReport from the ReportForm in the request and
 * handing its Report to the configured IReportHandler. The handler's result is mapped into a
 * ReportResponse in the same way as in ReportCustomAction: the code becomes a short value, the
 * message becomes information, and page index and page size are copied from the request.
 */
package com.nordano.commons.report.swt.action;

import com.nordano.commons.report.engine.NordanoReport;
import com.nordano.commons.report.form.ReportForm;
import com.nordano.commons.report.handler.IReportHandler;
import com.nordano.commons.report.handler.ReportHandleResult;
import com.nordano.commons.report.thread.ReportRequest;
import com.nordano.commons.report.thread.ReportResponse;

/**
 * 重新生成报表动作，交由处理器重新生成指定的报表。
 */
public class ReportRedoAction extends ReportAction {		
	
	private String actionName;
	private boolean showProgress;
	private String progressText;
	/**
	 * Set through setHandler before execute is called; this class creates no handler of its own.
	 */
	private IReportHandler handler;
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
	/**
	 * Expects a ReportForm as the request value. Only its Report reaches the handler, unlike
	 * ReportCustomAction, which passes the whole request. Nothing is caught, so a null
	 * NordanoReport or handler throws to the caller.
	 */
	@Override
	public ReportResponse execute(ReportRequest request) {
        ReportForm reportForm = request.getValue(new ReportForm());
        NordanoReport nordanoReport = reportForm.getNordanoReport();
		ReportHandleResult handleResult = handler.execute(nordanoReport.getReport());
        
        ReportResponse reportResponse = new ReportResponse();
        // Narrowing to short wraps codes outside the short range; for example, 70000 becomes 4464.
        reportResponse.setValue((short)handleResult.getCode());
        reportResponse.addInformation(handleResult.getMessage());
        // The paging values pass through unchanged; the handler has no way to alter them.
        reportResponse.setPageIndex(request.getPageIndex());
        reportResponse.setPageSize(request.getPageSize());

		return reportResponse;
	}
	public void setHandler(IReportHandler handler) {
		this.handler = handler;
	}
	public IReportHandler getHandler() {
		return handler;
	}
}
