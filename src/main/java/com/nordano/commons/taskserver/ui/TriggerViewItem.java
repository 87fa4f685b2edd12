/*
 * Holds one row of the trigger table. initial turns a task, its trigger and an optional execution
 * log into display strings, and the ColumnView fields supply the visible columns. The raw status
 * and executeResult codes are kept next to their text so that getForeground can color the row. The
 * color is black by default, red or green for the last result of an available trigger, and gray
 * for any other trigger status. taskId and triggerId carry no ColumnView annotation, so they are
 * kept on the row without being shown. Columns with no value show "无".
 */
package com.nordano.commons.taskserver.ui;

import com.nordano.commons.taskserver.GlobalTaskConstant;
import com.nordano.commons.taskserver.convertor.TaskStatusRowColorConvertor;
import com.nordano.commons.taskserver.entity.Task;
import com.nordano.commons.taskserver.entity.TaskExecuteList;
import com.nordano.commons.taskserver.entity.TaskTrigger;
import com.nordano.commons.ui.anotation.ColumnView;
import com.nordano.commons.ui.anotation.TableView;
import com.nordano.commons.ui.anotation.Validation;
import com.nordano.commons.ui.form.IColorItem;
import com.nordano.commons.util.lang.DateTimeUtil;
import com.swtdesigner.SWTResourceManager;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

@TableView(colorConvertor = TaskStatusRowColorConvertor.class)
public class TriggerViewItem implements IColorItem {
    private Integer taskId;

    private Long triggerId;

    @ColumnView(name = "任务名称")
    private String taskName;

    @ColumnView(name = "计划描述")
    private String triggerName;

    @ColumnView(name = "触发类型")
    private String triggerTypeStr;

    @ColumnView(name = "循环周期")
    private String interval;

    @ColumnView(name = "执行超时(秒)")
    private String timeout;

    @ColumnView(name = "首次触发时间")
    @Validation(length = 150)
    private String firstExecuteTime;

    @ColumnView(name = "触发器状态")
    private String triggerStatus;

    /**
     * Raw status code behind triggerStatus. It is unboxed in getForeground, so it must be set, as
     * initial does from the trigger, before the row is painted.
     */
    private Short status;

    @ColumnView(name = "上次执行结果")
    @Validation(length = 150)
    private String execResult;

    /**
     * Raw result code behind execResult. Both stay null when initial receives no execution log.
     */
    private Short executeResult;

    @ColumnView(name = "上次执行时间")
    @Validation(length = 150)
    private String executeTime;

    @ColumnView(name = "预计下次执行时间")
    @Validation(length = 150)
    private String nextExecuteTime;

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public String getTriggerTypeStr() {
        return triggerTypeStr;
    }

    public void setTriggerTypeStr(String triggerTypeStr) {
        this.triggerTypeStr = triggerTypeStr;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getFirstExecuteTime() {
        return firstExecuteTime;
    }

    public void setFirstExecuteTime(String firstExecuteTime) {
        this.firstExecuteTime = firstExecuteTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public void setNextExecuteTime(String nextExecuteTime) {
        this.nextExecuteTime = nextExecuteTime;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public String getNextExecuteTime() {
        return nextExecuteTime;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Short getExecuteResult() {
        return executeResult;
    }

    public void setExecuteResult(Short executeResult) {
        this.executeResult = executeResult;
    }

    public Long getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(Long triggerId) {
        this.triggerId = triggerId;
    }

    public String getTriggerStatus() {
        return triggerStatus;
    }

    public void setTriggerStatus(String triggerStatus) {
        this.triggerStatus = triggerStatus;
    }

    public String getExecResult() {
        return execResult;
    }

    public void setExecResult(String execResult) {
        this.execResult = execResult;
    }

    public Color getBackgound() {
        return null;
    }

    /**
     * Worked cases: an AVALIABLE trigger whose last result is FAILURE is red, and one whose result
     * is SUCCESS is green. An AVALIABLE trigger with any other result code, or none, stays black.
     * Any other trigger status is gray whatever the result.
     */
    public Color getForeground() {
        Color color = SWTResourceManager.getColor(SWT.COLOR_BLACK);
        if (status.shortValue() == GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus()) {
            if (null != executeResult) {
                if (executeResult.shortValue() == GlobalTaskConstant.TriggerExec.FAILURE.getExec())
                    color = SWTResourceManager.getColor(SWT.COLOR_RED);
                else if (executeResult.shortValue() == GlobalTaskConstant.TriggerExec.SUCCESS.getExec())
                    color = SWTResourceManager.getColor(SWT.COLOR_GREEN);
            }
        } else
            color = SWTResourceManager.getColor(SWT.COLOR_GRAY);

        return color;
    }

    /**
     * task and trigger are dereferenced without checks and must be non-null. A null execLog leaves
     * executeResult and execResult unset and shows executeTime as "无".
     */
    public void initial(Task task, TaskTrigger trigger, TaskExecuteList execLog) {
        this.taskId = task.getTaskId();
        this.triggerId = trigger.getRecordId();

        this.taskName = task.getTaskName();
        this.triggerName = trigger.getTriggerName();

        Short triggerType = trigger.getTriggerType();
        this.triggerTypeStr = GlobalTaskConstant.TriggerType.getTriggerType(triggerType).toString();
        Long timeout = trigger.getTimeout();

        // None (null, as the demo's ONCE trigger has), zero or negative shows "无", e.g. 0 →
        // "无", 30 → "30".
        this.timeout = null == timeout || timeout <= 0 ? "无" : String.valueOf(timeout);

        Date firstExecuteTime = trigger.getFirstExecuteTime();
        this.firstExecuteTime = null == firstExecuteTime ? "无" : DateTimeUtil.formatDateToString(firstExecuteTime,
                "yyyy-MM-dd HH:mm:ss");
        // getUnitValue returns "" rather than null for an unknown unit, so "无" here comes only
        // from a null intervalNum. For example, 5 with "MINUTE" gives "5 分", and 5 with an unknown
        // unit gives "5 " followed by an empty unit.
        String intervalUnit = getUnitValue(trigger.getIntervalUnit());
        Integer intervalNum = trigger.getIntervalNum();
        this.interval = null == intervalUnit || null == intervalNum ? "无" : intervalNum + " " + intervalUnit;
        this.status = trigger.getStatus();
        this.triggerStatus = GlobalTaskConstant.TriggerStatus.getStatus(status);
        if (null == execLog) {
            this.executeTime = "无";
        } else {
            this.executeResult = execLog.getExecuteResult();
            this.execResult = GlobalTaskConstant.TriggerExec.getTriggerExec(executeResult).toString();
            this.executeTime = DateTimeUtil.formatDateToString(execLog.getExecuteTime(), "yyyy-MM-dd HH:mm:ss");
        }
        // When a first execution time is set, three cases apply. With no log, the next time is the
        // first time. A CYCLE trigger with a log gets the last execution time plus intervalNum
        // units, mapped to a Calendar field by CalendarType; for example, a run at 10:00 with 15
        // MINUTE gives 10:15. Any other type with a log shows the first time again. The CYCLE
        // branch unboxes intervalNum, so such triggers need it set.
        if (trigger.getFirstExecuteTime() != null) {
            if (null == execLog) {
                this.nextExecuteTime = DateTimeUtil.formatDateToString(trigger.getFirstExecuteTime(),
                        "yyyy-MM-dd HH:mm:ss");
            } else if (triggerType.shortValue() == GlobalTaskConstant.TriggerType.CYCLE.getType()) {
                Date executeTime = execLog.getExecuteTime();
                Calendar cal = Calendar.getInstance();
                cal.setTime(executeTime);
                cal.add(GlobalTaskConstant.CalendarType.getType(trigger.getIntervalUnit()), intervalNum);
                this.nextExecuteTime = DateTimeUtil.formatDateToString(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
            } else {
                this.nextExecuteTime = DateTimeUtil.formatDateToString(trigger.getFirstExecuteTime(),
                        "yyyy-MM-dd HH:mm:ss");
            }
        } else {
            this.nextExecuteTime = "无";
        }
    }

    /**
     * Maps the exact upper-case English unit names SECOND through YEAR to their Chinese labels.
     * The match is case-sensitive, and null or any other string yields "".
     */
    private String getUnitValue(String strEnUnit) {
        String result = "";
        if ("SECOND".equals(strEnUnit))
            result = "秒";
        else if ("MINUTE".equals(strEnUnit))
            result = "分";
        else if ("HOUR".equals(strEnUnit))
            result = "小时";
        else if ("DAY".equals(strEnUnit))
            result = "天";
        else if ("WEEK".equals(strEnUnit))
            result = "周";
        else if ("MONTH".equals(strEnUnit))
            result = "月";
        else if ("YEAR".equals(strEnUnit))
            result = "年";
        return result;
    }

}
