/*
 * Runs a report action with its request and passes any non-null response to the displayer on the
 * SWT UI thread. execute touches no widgets: asyncExec queues a UIExecutor and returns at once, so
 * the display update runs after execute finishes.
 */
package com.nordano.commons.report.thread;

import com.nordano.commons.report.IReportResponseDisplayer;
import com.nordano.commons.report.swt.action.ReportAction;
import com.nordano.commons.thread.EnhancedThread;

import org.eclipse.swt.widgets.Display;

public class ReportActionThread extends EnhancedThread {

	private ReportAction action;
	private ReportResponse response;
	private ReportRequest request;

	private IReportResponseDisplayer responseDisplayer;

	public ReportActionThread(IReportResponseDisplayer responseDisplayer,ReportAction action, ReportRequest request) {
		this.responseDisplayer=responseDisplayer;
		this.action = action;
		this.request = request;
	}

	
	public void error(Exception e)
	{
		super.error(e);
	}
	
	public void execute(){
		response = action.execute(request);
		if (response != null && responseDisplayer != null) {
			// 使用UI线程执行UIExecutor
			Display.getDefault().asyncExec(new UIExecutor(responseDisplayer, response));
		}
	}

	public void finish()
	{
		super.finish();
	}

}
