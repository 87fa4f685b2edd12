package com.nordano.commons.framework.function.form;

/**
 * Holds the form of a StandardDialogFunction.
 */
public class FormFunction<T> {

	private Form<T> form;

	public Form<T> getForm() {
		return form;
	}

	public void setForm(Form<T> form) {
		this.form = form;
	}
}
