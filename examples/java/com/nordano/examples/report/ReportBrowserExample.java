package com.nordano.examples.report;

import com.nordano.commons.report.swt.ReportComposite;
import com.nordano.commons.service.ILogService;
import com.nordano.commons.ui.control.IStatusBar;
import com.nordano.commons.ui.widgets.Shell;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * The host of the report browser: ReportComposite in a window, with a status bar and a business log.
 */
public class ReportBrowserExample {

	public static void main(String[] args) {
		Display display = Display.getDefault();
		Shell shell = new Shell();
		shell.setText("报表浏览");
		shell.setLayout(new GridLayout(2, false));
		ReportComposite reports = new ReportComposite(shell, SWT.NONE);
		reports.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		final Label text = new Label(shell, SWT.NONE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final ProgressBar bar = new ProgressBar(shell, SWT.INDETERMINATE);
		bar.setVisible(false);
		reports.setStatusBar(new IStatusBar() {
			public void showProgress(String message, boolean on) {
				text.setText(message);
				bar.setVisible(on);
			}
		});
		reports.setLogService(new ILogService() {
			private final Logger log = Logger.getLogger("business");

			public void setModule(int moduleid) {
			}

			public void doBizLog(String message) {
				log.info(message);
			}

			public void doBizWarningLog(String message) {
				log.warn(message);
			}

			public void doBizWarningLog(String message, Throwable exception) {
				log.warn(message, exception);
			}

			public void doBizErrorLog(String message) {
				log.error(message);
			}

			public void doBizErrorLog(String message, Throwable exception) {
				log.error(message, exception);
			}
		});
		shell.setSize(1100, 750);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
