/*
 * Short status codes for scheduler runs and file uploads; ReportJobAction stores the scheduler
 * codes in its TReportStatus records.
 */
package com.nordano.commons.report;

public class ReportConstant {
	public static final short SCHEDULER_SUCCESSED = (short) 0;
	public static final short SCHEDULER_FAILED = (short) 1;

	/**
	 * Negative value, set apart from the success and failure codes for uploads.
	 */
	public static final short NOT_UPLOAD_NEED = (short) -1;
	public static final short UPLOAD_SUCCESSED = (short) 0;
	public static final short UPLOAD_FAILED = (short) 1;

}
