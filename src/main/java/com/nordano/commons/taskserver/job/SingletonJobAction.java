package com.nordano.commons.taskserver.job;

import com.nordano.commons.lang.PairValue;
import com.nordano.commons.scheduler.JobAction;
import com.nordano.commons.scheduler.JobContext;
import com.nordano.commons.service.ILogService;
import com.nordano.commons.taskserver.entity.TaskTrigger;

/**
 * Base of the task jobs; the server makes one instance per trigger. A result with key 0 is a
 * success.
 */
public abstract class SingletonJobAction implements JobAction<Object> {

	private TaskTrigger trigger;

	public TaskTrigger getTrigger() {
		return trigger;
	}

	public void setTrigger(TaskTrigger trigger) {
		this.trigger = trigger;
	}

	public abstract PairValue<Integer, String> doBizAction();

	public abstract ILogService getLogService();

	public Object doBiz(JobContext ctx) {
		PairValue<Integer, String> re = doBizAction();
		getLogService().doBizLog("任务[" + trigger.getTriggerName() + "]执行结束，结果：" + (re == null ? null : re.getKey()));
		return re;
	}
}
