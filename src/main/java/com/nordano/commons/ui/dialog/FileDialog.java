package com.nordano.commons.ui.dialog;

import org.eclipse.swt.widgets.Shell;

/**
 * The platform's file dialog (SWT's), for the framework's shells.
 */
public class FileDialog extends org.eclipse.swt.widgets.FileDialog {

	public FileDialog(Shell parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}
