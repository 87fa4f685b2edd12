/*
 * Builds its dialog content from a form, not from a configured composite class, so no composite
 * needs to be set.
 */
package com.nordano.commons.framework.function.dialog;

import com.nordano.commons.framework.function.form.FormFunction;
import com.nordano.commons.framework.view.FunctionComposite;
import com.nordano.commons.framework.view.form.FormEditor;

import org.eclipse.swt.widgets.Composite;

/**
 * A dialog function whose composite is a FormEditor over the form of its FormFunction.
 */
public class StandardDialogFunction extends CustomDialogFunction {

	private final FormFunction<?> formFunction;

	public StandardDialogFunction(FormFunction<?> formFunction) {
		this.formFunction = formFunction;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public FunctionComposite createComposite(Composite parent, int style) {
		FormEditor editor = new FormEditor(parent, style);
		// The form is read only when the dialog is built, so a form set on the FormFunction after
		// construction is still used.
		editor.setForm(formFunction.getForm());
		return editor;
	}
}
