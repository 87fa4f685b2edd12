package com.nordano.commons.ui.widgets;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A Composite with a GridLayout to start with.
 */
public class EnhanceComposite extends Composite {

	public EnhanceComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout());
	}

	/** Resets the input controls in it (texts, combos, spinners, nested composites). */
	public void reset() {
		for (Control c : getChildren()) {
			if (c instanceof EnhanceComposite) {
				((EnhanceComposite) c).reset();
			} else if (c instanceof Text) {
				((Text) c).reset();
			} else if (c instanceof Combo) {
				((Combo) c).reset();
			} else if (c instanceof Spinner) {
				((Spinner) c).reset();
			}
		}
	}

	/** Disposes the controls in it. */
	public void clear() {
		for (Control c : getChildren()) {
			c.dispose();
		}
	}

	@Override
	protected void checkSubclass() {
	}
}
