package com.nordano.commons.framework.function.form;

import com.nordano.commons.framework.Request;

/**
 * Request of a FormEditor: its form, with the entity holding the values entered.
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class FormRequest extends Request {

	private Form form;

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}
}
