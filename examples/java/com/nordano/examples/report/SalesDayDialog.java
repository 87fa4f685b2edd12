/*
 * Asks the user for one report day in a modal window and returns it as a report parameter map.
 * open() builds a three-column window holding the date picker, OK and Cancel, then runs the SWT
 * event loop until the window is disposed. The OK listener fills the map before closing: begin
 * time is the picked day, end time is DateTimeUtil.endDate of it. Cancel and the title bar close
 * leave the map null.
 */
package com.nordano.examples.report;

import com.nordano.commons.report.IReportParameterDialog;
import com.nordano.commons.report.ReportParamMap;
import com.nordano.commons.ui.widgets.DatePicker;
import com.nordano.commons.ui.widgets.Shell;
import com.nordano.commons.util.lang.DateTimeUtil;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;

/**
 * The parameter dialog of the realTime report SalesOfDay: the day to fill it for (null when cancelled).
 */
public class SalesDayDialog extends Dialog implements IReportParameterDialog {

	/**
	 * Written only by the OK listener; open() returns whatever it holds once the loop ends.
	 */
	private ReportParamMap result;

	public SalesDayDialog(Shell parent) {
		super(parent);
	}

	public ReportParamMap open() {
		final Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("选择报表日期");
		shell.setLayout(new GridLayout(3, false));
		final DatePicker day = new DatePicker(shell, SWT.NONE);
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("确定(&O)");
		ok.addListener(SWT.Selection, e -> {
			Date begin = (Date) day.getObjectValue();
			result = new ReportParamMap();
			result.setBeginTime(begin);
			result.setEndTime(DateTimeUtil.endDate(begin));
			shell.close();
		});
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("取消(&C)");
		cancel.addListener(SWT.Selection, e -> shell.close());
		shell.pack();
		shell.open();
		Display display = getParent().getDisplay();
		// Keeps open() blocking until the shell is gone; readAndDispatch returns false when no
		// event waits, so the thread sleeps instead of spinning.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}
}
