/*
 * Contract for a view that is given a ReportResponse and can be reset and refreshed.
 */
package com.nordano.commons.report;

import com.nordano.commons.report.thread.ReportResponse;

public interface IReportResponseDisplayer {

	public void setResponse(ReportResponse response);

	public void reset();

	public void refresh();
}
