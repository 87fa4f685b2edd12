/*
 * One process-wide factory that turns a BeanField into an input control. create first looks for a
 * provider registered under the field's @View type and hands the field to it. Otherwise it builds
 * one of the built-in controls by matching the type string and falls back to Text. It then loads
 * the field's current value into the built-in control.
 */
package com.nordano.commons.ui.form;

import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.ui.anotation.View;
import com.nordano.commons.ui.anotation.data.DataSourceData;
import com.nordano.commons.ui.form.widget.IWidgetProvider;
import com.nordano.commons.ui.provider.IComboDataSource;
import com.nordano.commons.ui.widgets.Combo;
import com.nordano.commons.ui.widgets.DateTime;
import com.nordano.commons.ui.widgets.IInputControl;
import com.nordano.commons.ui.widgets.RadioBox;
import com.nordano.commons.ui.widgets.Spinner;
import com.nordano.commons.ui.widgets.Text;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Builds the input control of a form field from its @View type: Text by default, Combo, Spinner,
 * RadioBox, DateTime, or a registered IWidgetProvider of that name.
 */
public class WidgetsFactory {

	private static final WidgetsFactory instance = new WidgetsFactory();

	/**
	 * Keyed by provider name; adding a provider under a name already present replaces the earlier
	 * one.
	 */
	private final Map<String, IWidgetProvider> providers = new HashMap<String, IWidgetProvider>();

	public static WidgetsFactory getInstance() {
		return instance;
	}

	public void addWidgetProvider(IWidgetProvider provider) {
		providers.put(provider.getName(), provider);
	}

	@SuppressWarnings("rawtypes")
	public IInputControl create(Composite parent, BeanField beanField) {
		View view = beanField.getView();
		// Registered providers are checked first, so a provider registered under a built-in name
		// such as Combo takes over that type.
		IWidgetProvider provider = providers.get(view.type());
		if (provider != null) {
			// A provider's control is returned as built, and the field value is not loaded into it
			// here.
			return provider.create(parent, beanField);
		}
		DataSourceData ds = (DataSourceData) beanField.getAnnotationData(DataSourceData.class);
		IInputControl control;
		if ("Combo".equals(view.type())) {
			Combo combo = new Combo(parent, SWT.READ_ONLY | SWT.BORDER);
			// IComboDataSource.class is the annotation's default, so this branch runs only when a
			// provider class was named. That class needs a no-argument constructor.
			if (ds != null && ds.provider() != IComboDataSource.class) {
				IComboDataSource source;
				try {
					source = ds.provider().getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new ApplicationException("无法创建数据源：" + ds.provider(), e);
				}
				// Items are set only when the source returns texts, while values are set in every
				// case.
				if (source.getText() != null) {
					combo.setItems(source.getText());
				}
				combo.setValues(source.getValue());
			} else if (ds != null) {
				combo.setItems(ds.list());
				combo.setValues(ds.values());
			}
			control = combo;
		} else if ("Spinner".equals(view.type())) {
			Spinner spinner = new Spinner(parent, SWT.BORDER);
			// Raises the upper bound to the largest int so that large numbers are accepted.
			spinner.setMaximum(Integer.MAX_VALUE);
			control = spinner;
		} else if ("RadioBox".equals(view.type())) {
			RadioBox radioBox = new RadioBox(parent, SWT.NONE);
			radioBox.setItems(ds.list());
			radioBox.setValues(ds.values());
			control = radioBox;
		} else if ("DateTime".equals(view.type())) {
			control = new DateTime(parent, SWT.NONE);
		} else {
			// wrap selects a multi-line, wrapping text with a vertical scroll bar; otherwise the
			// field is single-line.
			Text text = new Text(parent, SWT.BORDER | (view.wrap() ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
			if (view.regexp().length() > 0) {
				text.setExpression(view.regexp());
			}
			control = text;
		}
		// Each built-in control starts with the field's current value.
		control.setObjectValue(beanField.fieldValue);
		return control;
	}
}
