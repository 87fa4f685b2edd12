/*
 * Base action that holds a name, a progress flag and a progress text; its execute ignores the
 * request and returns a new empty ReportResponse, and subclasses override execute to do the actual
 * work.
 */
package com.nordano.commons.report.swt.action;

import com.nordano.commons.report.thread.ReportRequest;
import com.nordano.commons.report.thread.ReportResponse;

/**
 * 报表操作基类<br>
 * <p> 报表操作用来执行某一件事情。
 */
public class ReportAction {
	private String actionName;
	private boolean showProgress;
	private String progressText;
	
	public ReportAction() {
		super();
	}
	
	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public String getProgressText() {
		return progressText;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	/**
	 * The default does nothing with the request, so an action that does not override this always
	 * answers with an empty response.
	 */
	public ReportResponse execute(ReportRequest request) {
		return new ReportResponse();
	}
}
