/*
 * A status-bar clock 150 pixels wide whose label shows the current time as yyyy-MM-dd HH:mm:ss. A
 * Runnable sets the text and reschedules itself through Display.timerExec every 1000 ms.
 */
package com.nordano.commons.framework.view.status;

import com.nordano.commons.util.lang.DateTimeUtil;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Shows the current date and time, updated every second.
 */
public class DateStatusPage extends StatusPage {

	public DateStatusPage() {
		setWidth(150);
	}

	public Control createControl(Composite parent) {
		final Label label = new Label(parent, SWT.BORDER);
		Runnable tick = new Runnable() {
			public void run() {
				// Once the label is disposed no new timer is scheduled, which ends the chain.
				if (!label.isDisposed()) {
					label.setText(DateTimeUtil.formatDateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
					label.getDisplay().timerExec(1000, this);
				}
			}
		};
		// The first run sets the text at once rather than after a second.
		tick.run();
		return label;
	}
}
