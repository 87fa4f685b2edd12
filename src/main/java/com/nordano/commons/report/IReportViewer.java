/*
 * Contract for a report view that prints the report and exports it to PDF, HTML or Excel files.
 */
package com.nordano.commons.report;

public interface IReportViewer {
	
	public static enum ExportFile {
		PDF, HTML, EXCEL
	};

	public boolean print();
	
	public void exportFile(String dest, ExportFile exportType); 

}
