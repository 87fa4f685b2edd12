package com.nordano.commons.ui.widgets;

/**
 * An input control of a form: its value as an object.
 */
public interface IInputControl {

	Object getObjectValue();

	void setObjectValue(Object value);
}
