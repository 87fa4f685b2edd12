/*
 * Builds a white header panel with two stacked labels: a bold title and a wrapping description
 * that fills the width. The bold font is derived from the label's default font and is freed
 * together with the composite. A null text is shown as empty in both labels.
 */
package com.nordano.commons.ui.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * The banner of a dialog: a bold title over a description, on white.
 */
public class DialogHeaderComposite extends Composite {

	private final Label title;

	private final Label description;

	/** style is not handed on: SWT.CENTER, which a dialog may give, is SWT.EMBEDDED to a Composite. */
	public DialogHeaderComposite(Composite parent, int style) {
		super(parent, SWT.NONE);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 2;
		setLayout(layout);
		title = new Label(this, SWT.NONE);
		title.setBackground(getBackground());
		// Takes the first FontData of the label's current font, keeping its face and height and
		// switching only the style to bold.
		FontData data = title.getFont().getFontData()[0];
		final Font bold = new Font(getDisplay(), data.getName(), data.getHeight(), SWT.BOLD);
		title.setFont(bold);
		// SWT fonts are OS resources that garbage collection does not free. Disposing the font on
		// the composite's Dispose event releases it when the title label goes away.
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				bold.dispose();
			}
		});
		description = new Label(this, SWT.WRAP);
		description.setBackground(getBackground());
		description.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	public String getTitle() {
		return title.getText();
	}

	public void setTitle(String text) {
		title.setText(text == null ? "" : text);
	}

	public void setDescription(String text) {
		description.setText(text == null ? "" : text);
	}
}
