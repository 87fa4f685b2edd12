/*
 * Contract for a dialog that, when opened, returns the report parameters as a ReportParamMap.
 */
package com.nordano.commons.report;

public interface IReportParameterDialog {

	public ReportParamMap open();
	
}
