package com.nordano.commons.report.form;

import com.nordano.commons.report.ReportParamMap;
import com.nordano.commons.report.engine.NordanoReport;

/**
 * Pairs a report with the parameter-name to value-type map from its dialog. The no-argument
 * constructor leaves both null, so callers must set them before use.
 */
public class ReportForm {
    /**
     * 报表对象
     */
    NordanoReport nordanoReport;
    /**
     * 报表对话框的参数名-参数值类型对
     */
    ReportParamMap dlgParameters;

	public ReportForm() {
		super();
	}

	public ReportForm(NordanoReport nordanoReport, ReportParamMap dlgParameters) {
		super();
		this.nordanoReport = nordanoReport;
		this.dlgParameters = dlgParameters;
	}

	/**
	 * @return the nordanoReport
	 */
	public NordanoReport getNordanoReport() {
		return nordanoReport;
	}

	/**
	 * @param nordanoReport
	 *            the nordanoReport to set
	 */
	public void setNordanoReport(NordanoReport nordanoReport) {
		this.nordanoReport = nordanoReport;
	}

	/**
	 * @return the dlgParameters
	 */
	public ReportParamMap getDlgParameters() {
		return dlgParameters;
	}

	/**
	 * @param dlgParameters
	 *            the dlgParameters to set
	 */
	public void setDlgParameters(ReportParamMap dlgParameters) {
		this.dlgParameters = dlgParameters;
	}

}
