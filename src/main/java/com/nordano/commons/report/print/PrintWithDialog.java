/*
 * Prints GridPrinter through the platform print dialog, using one copy and the job's default page
 * format. Printing starts only if the user confirms the dialog. The titles set here are stored on
 * GridPrinter, but its print method does not draw them.
 */
package com.nordano.commons.report.print;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * 打印对话框
 */
public class PrintWithDialog {

    public static void main(String args[]) {

	PrinterJob myPrtJob = PrinterJob.getPrinterJob();
	PageFormat pageFormat = myPrtJob.defaultPage();

	GridPrinter gridPrinter = new GridPrinter();
	gridPrinter.setTitles(new String[]{"序号", "名称", "描述", "日期"});
	myPrtJob.setPrintable(gridPrinter, pageFormat);

	myPrtJob.setCopies(1);
        //判断用户是否真的选择打印
	if (myPrtJob.printDialog()) {
	    try {
		// PrinterJob calls GridPrinter.print page by page until it returns NO_SUCH_PAGE. A
		// PrinterException is only written to standard error.
		myPrtJob.print();
	    } catch (PrinterException e) {
		e.printStackTrace();
	    }
	}

    }

}
