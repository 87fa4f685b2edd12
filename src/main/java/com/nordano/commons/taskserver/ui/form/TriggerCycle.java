/*
 * Holds a trigger's repeat interval as a unit name and a count. The annotations declare how a form
 * shows each field: a combo for the unit, whose seven display entries pair by position with stored
 * unit values, and a spinner for the count. TriggerPeriod builds and reads these objects.
 */
package com.nordano.commons.taskserver.ui.form;

import com.nordano.commons.ui.anotation.DataSource;
import com.nordano.commons.ui.anotation.View;

public class TriggerCycle
{
    /**
     * Entries in list are shown and the matching entries in values are stored, so choosing "天/DAY"
     * stores "DAY".
     */
    @View(label = "循环单位", type = "Combo")
    @DataSource(list = { "秒/SECOND", "分/MINUTE", "小时/HOUR", "天/DAY", "周/WEEK", "月/MONTH", "年/YEAR" }, values = {
            "SECOND", "MINUTE", "HOUR", "DAY", "WEEK", "MONTH", "YEAR" })
    private String intervalUnit;

    @View(label = "循环次数", type = "Spinner")
    private Integer intervalNum;

    /**
     * Leaves both fields null.
     */
    public TriggerCycle()
    {
    }

    public TriggerCycle(String intervalUnit, Integer intervalNum)
    {
        this.intervalUnit = intervalUnit;
        this.intervalNum = intervalNum;
    }

    public String getIntervalUnit()
    {
        return intervalUnit;
    }

    public void setIntervalUnit(String intervalUnit)
    {
        this.intervalUnit = intervalUnit;
    }

    public Integer getIntervalNum()
    {
        return intervalNum;
    }

    public void setIntervalNum(Integer intervalNum)
    {
        this.intervalNum = intervalNum;
    }

}
