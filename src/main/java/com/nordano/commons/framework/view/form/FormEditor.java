/*
 * Builds an input form from a Form's entity by reflection. setForm lays out a label and a
 * WidgetsFactory control for each field marked with @View, in a grid of two columns per form
 * column, and records field and control in declaration order. getRequest copies every control's
 * value back into its entity field and wraps the form in a FormRequest. getForm calls it, so the
 * form it returns carries the entered values.
 */
package com.nordano.commons.framework.view.form;

import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.framework.Request;
import com.nordano.commons.framework.function.form.Form;
import com.nordano.commons.framework.function.form.FormRequest;
import com.nordano.commons.framework.view.FunctionComposite;
import com.nordano.commons.ui.anotation.View;
import com.nordano.commons.ui.form.BeanField;
import com.nordano.commons.ui.form.WidgetsFactory;
import com.nordano.commons.ui.widgets.IInputControl;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Shows a form: a label and an input control (from WidgetsFactory) per @View field of its entity.
 * getRequest writes the entered values back into the entity.
 */
public class FormEditor<T> extends FunctionComposite {

	private Form<T> form;

	/**
	 * Insertion order matches layout order, so getRequest writes the fields in the order they are
	 * shown.
	 */
	private final Map<Field, IInputControl> controls = new LinkedHashMap<Field, IInputControl>();

	public FormEditor(Composite parent, int style) {
		super(parent, style);
	}

	/** The form, with the entered values written into its entity. */
	public Form<T> getForm() {
		// With no form set, null is returned without touching the controls.
		if (form != null) {
			getRequest();
		}
		return form;
	}

	/** Empties the input controls. */
	public void reset() {
		for (IInputControl control : controls.values()) {
			// Only the controls are cleared; the entity takes the nulls on the next getRequest.
			control.setObjectValue(null);
		}
	}

	public void setForm(Form<T> form) {
		this.form = form;
		// Each form column takes a label cell and a control cell. Example: 2 form columns give a
		// 4-column grid with two fields per row.
		GridLayout layout = new GridLayout(form.getColumns() * 2, false);
		layout.verticalSpacing = 2;
		setLayout(layout);
		try {
			// Only the entity class's own declared fields are scanned, not its superclasses';
			// fields without @View are skipped.
			for (Field field : form.getEntity().getClass().getDeclaredFields()) {
				View view = field.getAnnotation(View.class);
				if (view == null) {
					continue;
				}
				// Made accessible here so that private fields can be read now and set later in
				// getRequest.
				field.setAccessible(true);
				Label label = new Label(this, SWT.NONE);
				label.setText(view.label());
				label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
				IInputControl control = WidgetsFactory.getInstance().create(this,
						new BeanField(field, field.get(form.getEntity())));
				GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
				data.heightHint = view.heightHint();
				((Control) control).setLayoutData(data);
				controls.put(field, control);
			}
		} catch (IllegalAccessException e) {
			// The checked reflection error is rethrown as an ApplicationException.
			throw new ApplicationException(e);
		}
		layout();
	}

	@Override
	public Request getRequest() {
		try {
			for (Map.Entry<Field, IInputControl> entry : controls.entrySet()) {
				Field field = entry.getKey();
				Object value = entry.getValue().getObjectValue();
				// Conversion runs only for a non-null value of another type. Example: "12" from a
				// text control for an Integer field goes through ConvertUtils, while null is
				// written as is.
				if (value != null && !field.getType().isInstance(value)) {
					value = ConvertUtils.convert(value, field.getType());
				}
				field.set(form.getEntity(), value);
			}
		} catch (IllegalAccessException e) {
			throw new ApplicationException(e);
		}
		FormRequest request = new FormRequest();
		request.setContext(context);
		request.setForm(form);
		return request;
	}
}
