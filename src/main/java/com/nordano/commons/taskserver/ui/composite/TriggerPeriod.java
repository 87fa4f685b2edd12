/*
 * Input control that edits a trigger's repeat interval as a count spinner next to a read-only unit
 * combo. getObjectValue turns the two widgets into a TriggerCycle and also stores it in the
 * triggerCycle field; setObjectValue copies a TriggerCycle back into the widgets. The combo's
 * entries come from setItems and setValues. Disabling the control also clears the unit.
 */
package com.nordano.commons.taskserver.ui.composite;

import com.nordano.commons.taskserver.ui.form.TriggerCycle;
import com.nordano.commons.ui.widgets.Combo;
import com.nordano.commons.ui.widgets.EnhanceComposite;
import com.nordano.commons.ui.widgets.IInputControl;
import com.nordano.commons.ui.widgets.Spinner;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class TriggerPeriod extends EnhanceComposite implements IInputControl
{
    
    private Combo intervalUnit; // 周期单位
    
    private Spinner intervalNum; // 周期数
    
    private TriggerCycle triggerCycle;
    
    public TriggerPeriod(Composite parent, int style)
    {
        super(parent, style);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        setLayout(layout);
        intervalNum = new Spinner(this, SWT.BORDER);
        intervalNum.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // getObjectValue reads the spinner value back through Integer.valueOf on its string form,
        // so any int up to this maximum parses.
        intervalNum.setMaximum(Integer.MAX_VALUE);
        intervalUnit = new Combo(this, SWT.READ_ONLY);
    }
    
    /**
     * Returns null unless both widgets have a value; for example, unit "DAY" with a count of 3
     * gives TriggerCycle("DAY", 3).
     */
    public Object getObjectValue()
    {
        Object intervalNumObj = intervalNum.getObjectValue();
        Object intervalUnitObj = intervalUnit.getObjectValue();
        if(null == intervalNumObj || null == intervalUnitObj)
        {
            return null;
        }
        triggerCycle = new TriggerCycle(intervalUnitObj.toString(), Integer.valueOf(intervalNumObj.toString()));
        return triggerCycle;
    }
    
    public void setObjectValue(Object value)
    {
        // A null value or any other type leaves the widgets unchanged; a null unit selects the
        // combo's first entry.
        if(value!=null && value instanceof TriggerCycle)
        {
            intervalUnit.setObjectValue(((TriggerCycle) value).getIntervalUnit());
            if (null == ((TriggerCycle) value).getIntervalUnit())
            {
                intervalUnit.setDefaultValue(0);
            }
            else
            {
                intervalUnit.setObjectValue(((TriggerCycle) value).getIntervalUnit());
            }
            intervalNum.setSelection(((TriggerCycle) value).getIntervalNum());
        }
    }
    
    public void setItems(String[] list)
    {
        intervalUnit.setItems(list);
    }
    
    public void setValues(String[] values)
    {
        intervalUnit.setValues(values);
    }
    
    /**
     * Disabling resets the unit combo but keeps the spinner's number, and enabling does not
     * restore the unit.
     */
    @Override
    public void setEnabled(boolean flag)
    {
        if (flag)
        {
            intervalNum.setEnabled(true);
            intervalUnit.setEnabled(true);
        }
        else
        {
            intervalNum.setEnabled(false);
            intervalUnit.setEnabled(false);
            intervalUnit.reset();
        }
    }
    
    /**
     * Selects the first unit entry and resets the spinner.
     */
    public void setDefaulstValue()
    {
        intervalUnit.setDefaultValue(0);
        intervalNum.reset();
    }
    
    /**
     * Returns the cycle last built by getObjectValue or passed to setTriggerCycle; setObjectValue
     * does not update it.
     */
    public TriggerCycle getTriggerCycle()
    {
        return triggerCycle;
    }
    
    public void setTriggerCycle(TriggerCycle triggerCycle)
    {
        this.triggerCycle = triggerCycle;
    }
    
}
