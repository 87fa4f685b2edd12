/*
 * Holds one static status bar and forwards progress messages to it on the SWT UI thread.
 */
package com.nordano.commons.report.swt;

import com.nordano.commons.ui.control.IStatusBar;

import org.eclipse.swt.widgets.Display;

/**
 * 状态栏的操作
 */
public class StatusBarUtil {
	
	public static void showProgress(final String text, final boolean value) {
		// Does nothing until setS_statusBar has been called, and syncExec blocks the caller until
		// the UI thread has shown the text.
		if (getS_statusBar() == null) {
			return;
		}
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				getS_statusBar().showProgress(text, value);
			}
		});
	}

	public static void setS_statusBar(IStatusBar s_statusBar) {
		StatusBarUtil.s_statusBar = s_statusBar;
	}

	private static IStatusBar s_statusBar;

	public static IStatusBar getS_statusBar() {
		return s_statusBar;
	}
}
