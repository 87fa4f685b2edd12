/*
 * Builds SWT modal dialogs with an icon, a wrapping message and a row of buttons, and blocks until
 * the dialog closes. Every public method routes to open. open moves to the UI thread with syncExec
 * when needed and picks a parent shell. It then lays out the dialog, centres it over the parent or
 * the primary monitor, and runs a local event loop until the shell is disposed.
 */
package com.nordano.commons.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal message dialogs (on the UI thread). They return the SWT code of the button pressed.
 */
public class MessageForm {

	/** icon: SWT.ICON_ERROR, ICON_INFORMATION, ICON_WARNING, ... */
	public static void Message(String title, String text, int icon) {
		open(title, text, icon, new String[] { "确定" }, new int[] { SWT.OK });
	}

	public static void Message(String text) {
		Message("提示信息", text, SWT.ICON_INFORMATION);
	}

	public static void Message(String title, String text) {
		Message(title, text, SWT.ICON_INFORMATION);
	}

	public static void Message(Throwable e) {
		// Falls back to toString when the throwable has no message, so the dialog gets the
		// exception's class name instead of a null text.
		Message("错误信息", e.getMessage() == null ? e.toString() : e.getMessage(), SWT.ICON_ERROR);
	}

	public static void Message(String title, Throwable e) {
		Message(title, e.getMessage() == null ? e.toString() : e.getMessage(), SWT.ICON_ERROR);
	}

	/** style: an icon with SWT.YES | SWT.NO; returns SWT.YES or SWT.NO. */
	public static int Query(String title, String text, int style) {
		// Masks SWT.YES and SWT.NO out of style so that only the icon bits reach getSystemImage;
		// for example, ICON_WARNING | YES | NO leaves ICON_WARNING.
		return open(title, text, style & ~(SWT.YES | SWT.NO), new String[] { "是", "否" }, new int[] { SWT.YES, SWT.NO });
	}

	/** SWT.YES (64) or SWT.NO. */
	public static int Query(String title, String text) {
		return open(title, text, SWT.ICON_QUESTION, new String[] { "是", "否" }, new int[] { SWT.YES, SWT.NO });
	}

	private static int open(final String title, final String text, final int icon, final String[] labels, final int[] codes) {
		Display display = Display.getDefault();
		if (display.getThread() != Thread.currentThread()) {
			// called from a worker thread: shown on the UI thread, the caller waits for it
			final int[] answer = new int[1];
			display.syncExec(new Runnable() {
				public void run() {
					answer[0] = open(title, text, icon, labels, codes);
				}
			});
			return answer[0];
		}
		// With no active shell, the last visible shell in getShells order becomes the parent. With
		// an active shell, the loop runs over an empty array and that shell is kept.
		Shell parent = display.getActiveShell();
		for (Shell shell : parent == null ? display.getShells() : new Shell[0]) {
			if (shell.isVisible()) {
				parent = shell;
			}
		}
		// With no shell at all, the dialog is a top-level shell on the display. APPLICATION_MODAL
		// blocks input to the other shells while it is open.
		final Shell shell = parent == null ? new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
				: new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(title);
		shell.setLayout(new GridLayout(2, false));
		new Label(shell, SWT.NONE).setImage(display.getSystemImage(icon));
		Label label = new Label(shell, SWT.WRAP);
		label.setText(text);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
		buttons.setLayout(new RowLayout());
		// Defaults to the last code, so closing the window without pressing a button gives SWT.NO
		// for queries and SWT.OK for messages.
		final int[] result = { codes[codes.length - 1] };
		for (int i = 0; i < labels.length; i++) {
			// Copied into a final local so that each listener keeps its own button's code.
			final int code = codes[i];
			Button button = new Button(buttons, SWT.PUSH);
			button.setText(labels[i]);
			button.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					result[0] = code;
					shell.close();
				}
			});
			// The first button is the default one, so Enter answers SWT.OK or SWT.YES.
			if (i == 0) {
				shell.setDefaultButton(button);
			}
		}
		shell.pack();
		// Centres after pack so that the real size is known; a null parent centres the dialog on
		// the primary monitor.
		shell.setLocation(FormUtil.getCenterLocation(parent, shell.getSize().x, shell.getSize().y));
		shell.open();
		// The local event loop returns only after the shell is disposed, either because a button
		// closed it or because the user closed the window.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result[0];
	}
}
