package com.nordano.commons.framework.view.status;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * A progress bar, shown while a long action (one whose handler's prepare says so) runs.
 */
public class ProgressStatusPage extends StatusPage {

	private ProgressBar bar;

	public ProgressStatusPage() {
		setWidth(120);
	}

	public Control createControl(Composite parent) {
		bar = new ProgressBar(parent, SWT.INDETERMINATE);
		bar.setVisible(false);
		return bar;
	}

	public void setBusy(boolean busy) {
		if (bar != null && !bar.isDisposed()) {
			bar.setVisible(busy);
			bar.update();
		}
	}
}
