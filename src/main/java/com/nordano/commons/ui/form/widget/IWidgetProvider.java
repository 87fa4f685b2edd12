package com.nordano.commons.ui.form.widget;

import com.nordano.commons.ui.form.BeanField;
import com.nordano.commons.ui.widgets.IInputControl;

import org.eclipse.swt.widgets.Composite;

/**
 * Builds the input control of @View(type = getName()) fields.
 */
public interface IWidgetProvider {

	IInputControl create(Composite parent, BeanField beanField);

	String getName();
}
