package com.nordano.commons.framework.view.status;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Shows a line of text: the last log line of an action.
 */
public class LabelStatusPage extends StatusPage {

	private Label label;

	public Control createControl(Composite parent) {
		label = new Label(parent, SWT.BORDER);
		return label;
	}

	public void setText(String text) {
		if (label != null && !label.isDisposed()) {
			label.setText(text);
			label.getParent().layout();
		}
	}
}
