/*
 * Holds the two inputs of an immediate run, a task chosen from a combo fed by TaskNameDataSource
 * and a timeout in seconds from a spinner, and turns them into a TaskTrigger through getTrigger.
 */
package com.nordano.commons.taskserver.ui.form;

import com.nordano.commons.taskserver.entity.TaskTrigger;
import com.nordano.commons.taskserver.ui.TaskNameDataSource;
import com.nordano.commons.ui.anotation.DataSource;
import com.nordano.commons.ui.anotation.View;

public class ImmediateTriggerForm implements ITriggerForm
{
    @View(label = "任务名称", type = "Combo")
    @DataSource(provider = TaskNameDataSource.class)
    private Integer taskId;

    /**
     * Unlike TriggerInfoForm, this timeout has no -1 default, so an untouched form passes null.
     */
    @View(label = "执行超时(秒)", type = "Spinner")
    private Long timeout;

    /**
     * Uses only the task and the timeout, and either may be null when the form is left empty.
     */
    public TaskTrigger getTrigger()
    {
        return new TaskTrigger(this.taskId, this.timeout);
    }

    public Integer getTaskId()
    {
        return taskId;
    }

    public void setTaskId(Integer taskId)
    {
        this.taskId = taskId;
    }

    public Long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(Long timeout)
    {
        this.timeout = timeout;
    }
}
