/*
 * Builds the SWT TriggerPeriod input control for a bean field. The item list and values come from
 * the field's DataSourceData annotation, and the starting value comes from the field itself.
 * getName identifies this provider as "TriggerPeriod".
 */
package com.nordano.commons.taskserver.ui;

import com.nordano.commons.taskserver.ui.composite.TriggerPeriod;
import com.nordano.commons.ui.anotation.data.DataSourceData;
import com.nordano.commons.ui.form.BeanField;
import com.nordano.commons.ui.form.widget.IWidgetProvider;
import com.nordano.commons.ui.widgets.IInputControl;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TriggerPeriodProvider implements IWidgetProvider {

    /**
     * Reads ds without a null check, so the field must carry DataSourceData. An empty list or
     * values array leaves the control's own items unchanged. A null field value makes the control
     * apply its own default through setDefaulstValue.
     */
    public IInputControl create(Composite parent, BeanField beanField) {
        Object value = beanField.fieldValue;

        DataSourceData ds = (DataSourceData) beanField.getAnnotationData(DataSourceData.class);
        TriggerPeriod control = new TriggerPeriod(parent, SWT.NONE);
        if (!ArrayUtils.isEmpty(ds.list()))
            control.setItems(ds.list());
        if (!ArrayUtils.isEmpty(ds.values()))
            control.setValues(ds.values());
        if (value != null) {
            control.setObjectValue(value);
        } else {
            control.setDefaulstValue();
        }
        return control;
    }

    public String getName() {
        return "TriggerPeriod";
    }
}
