/*
 * Carries the editable settings of a scheduled trigger and converts them into a TaskTrigger. The
 * @View and @DataSource annotations describe how each field is edited: a task combo, a description
 * text checked by a pattern, a type radio, the TriggerPeriod cycle control, a first run time and a
 * timeout spinner. getTrigger copies the fields into a TaskTrigger, splitting the cycle into its
 * unit and number and adding the timeout and recordId afterwards. Only the seven-argument
 * constructor builds a cycle, so forms from the other constructors need setTriggerCycle before
 * getTrigger.
 */
package com.nordano.commons.taskserver.ui.form;

import com.nordano.commons.taskserver.GlobalTaskConstant;
import com.nordano.commons.taskserver.entity.TaskTrigger;
import com.nordano.commons.taskserver.ui.TaskNameDataSource;
import com.nordano.commons.ui.anotation.DataSource;
import com.nordano.commons.ui.anotation.View;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class TriggerInfoForm implements ITriggerForm
{

    private Long recordId;

    @View(label = "任务名称", type = "Combo")
    @DataSource(provider = TaskNameDataSource.class)
    private Integer taskId;

    /**
     * Allows 0 to 100 characters made of CJK ideographs, commas and word characters. Spaces and
     * other punctuation fail.
     */
    @View(label = "计划描述", heightHint = 60, wrap = true, regexp = "^[\\u4e00-\\u9fa5,\\w]{0,100}$")
    private String triggerName;

    /**
     * The radio pairs its entries with its values by position, so "循环执行" gives "0" and "单次执行"
     * gives "1".
     */
    @View(label = "触发类型", type = "RadioBox")
    @DataSource(list = { "循环执行", "单次执行" }, values = { "0", "1" })
    private Short triggerType;

    /**
     * Uses the TriggerPeriod control. Its list and values pair up by position, as in TriggerCycle.
     */
    @View(label = "循环周期", type = "TriggerPeriod")
    @DataSource(list = { "秒", "分", "小时", "天", "周", "月", "年" }, values = { "SECOND", "MINUTE",
            "HOUR", "DAY", "WEEK", "MONTH", "YEAR" })
    private TriggerCycle triggerCycle;

    @View(label = "首次触发时间", type = "DateTime")
    private Date firstExecuteTime;

    /**
     * Defaults to -1 unless the form sets a timeout.
     */
    @View(label = "执行超时(秒)", type = "Spinner")
    private Long timeout = -1L;

    private Short status;

    public TriggerInfoForm()
    {
    }

    /**
     * Wraps intervalUnit and intervalNum in a new TriggerCycle; recordId stays null and timeout
     * keeps its -1 default.
     */
    public TriggerInfoForm(Integer taskId, String triggerName, Short triggerType, Date firstExecuteTime, String intervalUnit,
            Integer intervalNum, Short status)
    {
        this.taskId = taskId;
        this.triggerName = triggerName;
        this.triggerType = triggerType;
        this.firstExecuteTime = firstExecuteTime;
        this.triggerCycle = new TriggerCycle(intervalUnit, intervalNum);
        this.status = status;
    }

    /**
     * This constructor and the two-argument one leave triggerCycle null, so getTrigger throws
     * until a cycle is set.
     */
    public TriggerInfoForm(Integer taskId, String triggerName, Short triggerType, Short status)
    {
        this.taskId = taskId;
        this.triggerName = triggerName;
        this.triggerType = triggerType;
        this.status = status;
    }

    /**
     * Leaves the type, first run time, status and cycle null, with timeout at -1.
     */
    public TriggerInfoForm(Integer taskId, String triggerName)
    {
        this.taskId = taskId;
        this.triggerName = triggerName;
    }

    /**
     * 立即触发形成的虚拟触发器。
     * 
     * @param taskId
     * @param timeout
     */
    public TriggerInfoForm(Integer taskId, Long timeout)
    {
        // Fixes the name, the IMMEDIATELY type and the AVALIABLE status; triggerCycle is not set
        // here either, so getTrigger needs setTriggerCycle first.
        this.taskId = taskId;
        this.triggerName = "立即触发任务";
        this.triggerType = GlobalTaskConstant.TriggerType.IMMEDIATELY.getType();
        this.status = GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus();
        // Replaces the -1 default, so a null argument leaves the timeout null.
        this.timeout = timeout;
    }

    public Long getRecordId()
    {
        return recordId;
    }

    public void setRecordId(Long recordId)
    {
        this.recordId = recordId;
    }

    public Integer getTaskId()
    {
        return taskId;
    }

    public void setTaskId(Integer taskId)
    {
        this.taskId = taskId;
    }

    public String getTriggerName()
    {
        return triggerName;
    }

    public void setTriggerName(String triggerName)
    {
        this.triggerName = triggerName;
    }

    public Short getTriggerType()
    {
        return triggerType;
    }

    public void setTriggerType(Short triggerType)
    {
        this.triggerType = triggerType;
    }

    public Date getFirstExecuteTime()
    {
        return firstExecuteTime;
    }

    public void setFirstExecuteTime(Date firstExecuteTime)
    {
        this.firstExecuteTime = firstExecuteTime;
    }

    public Long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(Long timeout)
    {
        this.timeout = timeout;
    }

    public TriggerCycle getTriggerCycle()
    {
        return triggerCycle;
    }

    public void setTriggerCycle(TriggerCycle triggerCycle)
    {
        this.triggerCycle = triggerCycle;
    }

    public Short getStatus()
    {
        return status;
    }

    public void setStatus(Short status)
    {
        this.status = status;
    }

    public String toString()
    {
        // Prints the name, the record id and the task id. For example, "备份(5),触发器：[3]".
        return String.format("%s(%s),触发器：[%s]", this.triggerName, this.recordId, this.taskId);
    }

    /**
     * Equality and hashCode use recordId only. Two forms with null recordId count as equal.
     */
    public boolean equals(Object other)
    {
        // The instanceof test also returns false when other is null.
        if (!(other instanceof TriggerInfoForm))
            return false;
        TriggerInfoForm castOther = (TriggerInfoForm) other;
        return new EqualsBuilder().append(this.getRecordId(), castOther.getRecordId()).isEquals();
    }

    public int hashCode()
    {
        // Built from recordId alone to match equals, so recordId should not change while the form
        // is held in a HashSet or used as a HashMap key.
        return new HashCodeBuilder().append(getRecordId()).toHashCode();
    }

    @Override
    public TaskTrigger getTrigger()
    {
        // triggerCycle must be non-null here or this throws NullPointerException.
        TaskTrigger trigger = new TaskTrigger(this.taskId, this.triggerName, this.triggerType, this.firstExecuteTime,
                this.triggerCycle.getIntervalUnit(), this.triggerCycle.getIntervalNum(), this.status);
        // The timeout and recordId are set after construction because the constructor call above
        // takes neither.
        trigger.setTimeout(this.timeout);
        trigger.setRecordId(this.recordId);
        return trigger;
    }

}
