package com.nordano.commons.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A text field whose object value is its text; with an expression, an edit that would leave a text
 * not matching it is refused.
 */
public class Text extends org.eclipse.swt.widgets.Text implements IInputControl {

	private String expression;

	public Text(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String old = getText();
				String text = old.substring(0, e.start) + e.text + old.substring(e.end);
				e.doit = expression == null || text.matches(expression);
			}
		});
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public void reset() {
		setText("");
	}

	public Object getObjectValue() {
		return getText();
	}

	public void setObjectValue(Object value) {
		setText(value == null ? "" : value.toString());
	}

	@Override
	protected void checkSubclass() {
	}
}
