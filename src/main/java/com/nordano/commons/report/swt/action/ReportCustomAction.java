/*
 * Hands the whole request to a configured IReportHandler and turns its ReportHandleResult into a
 * response: the result code becomes the response value, the message becomes information, and the
 * request's page index and page size are copied back unchanged.
 */
package com.nordano.commons.report.swt.action;

import com.nordano.commons.report.handler.IReportHandler;
import com.nordano.commons.report.handler.ReportHandleResult;
import com.nordano.commons.report.thread.ReportRequest;
import com.nordano.commons.report.thread.ReportResponse;

/**
 * 可以由客户内部实现的报表重新生成动作。
 */
public class ReportCustomAction extends ReportAction {		

	private String actionName;
	private boolean showProgress;
	private String progressText;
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
	@Override
	public ReportResponse execute(ReportRequest request) {
        // setHandler must have been called first, because the handler is used without a null
        // check; it receives the full request, not only its value.
        ReportHandleResult handleResult = handler.execute(request);
        
        ReportResponse reportResponse = new ReportResponse();
        // The int code is narrowed to short, so codes outside -32768..32767 wrap around; for
        // example, 40000 becomes -25536.
        reportResponse.setValue((short)handleResult.getCode());
        reportResponse.addInformation(handleResult.getMessage());
        reportResponse.setPageIndex(request.getPageIndex());
        reportResponse.setPageSize(request.getPageSize());

		return reportResponse;
	}

	/**
	 * 设置具体的处理操作。
	 * @param handler 报表处理器
	 */
	public void setHandler(IReportHandler handler) {
		this.handler = handler;
	}
	public IReportHandler getHandler() {
		return handler;
	}
}
