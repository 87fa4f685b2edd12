/*
 * Contract for forms that expose a TaskTrigger through getTrigger.
 */
package com.nordano.commons.taskserver.ui.form;

import com.nordano.commons.taskserver.entity.TaskTrigger;

public interface ITriggerForm
{
    public TaskTrigger getTrigger();
}
