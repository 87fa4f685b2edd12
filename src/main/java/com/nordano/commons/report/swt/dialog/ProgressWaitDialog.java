package com.nordano.commons.report.swt.dialog;

import com.nordano.commons.ui.FormUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal wait window over a worker thread: open() shows it and returns when the thread has ended; close() closes it.
 */
public class ProgressWaitDialog {

	private final Shell parent;

	private final Thread thread;

	private String text = "正在处理，请稍候...";

	private Shell shell;

	public ProgressWaitDialog(Shell parent, int style, Thread thread) {
		this.parent = parent;
		this.thread = thread;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void open() {
		final Display display = Display.getDefault();
		int style = SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL;
		shell = parent == null ? new Shell(display, style) : new Shell(parent, style);
		shell.setText(text);
		shell.setLayout(new GridLayout());
		new Label(shell, SWT.NONE).setText(text);
		ProgressBar bar = new ProgressBar(shell, SWT.INDETERMINATE);
		bar.setLayoutData(new GridData(300, SWT.DEFAULT));
		shell.pack();
		shell.setLocation(FormUtil.getCenterLocation(parent, shell.getSize().x, shell.getSize().y));
		shell.open();
		// wakes the loop to look at the thread; the caller closes the window (close)
		display.timerExec(200, new Runnable() {
			public void run() {
				if (thread.isAlive()) {
					display.timerExec(200, this);
				}
			}
		});
		while (!shell.isDisposed() && thread.isAlive()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	public void close() {
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}
}
