/*
 * Declares the scheduling service contract: lookups of task triggers, tasks and their execution
 * records, paged trigger queries, and generic save, update and HQL update operations that
 * implementations carry out.
 */
package com.nordano.commons.taskserver.service;

import com.nordano.commons.application.IService;
import com.nordano.commons.collection.PageHolder;
import com.nordano.commons.taskserver.entity.Task;
import com.nordano.commons.taskserver.entity.TaskExecuteList;
import com.nordano.commons.taskserver.entity.TaskTrigger;
import com.nordano.commons.taskserver.model.Page;
import com.nordano.commons.taskserver.ui.TriggerViewItem;
import com.nordano.commons.taskserver.ui.form.TriggerSearchForm;

import java.util.List;

public interface ITaskScheduleService extends IService {
	List<TaskTrigger> getAvaliableTrigger();

	List<TaskTrigger> getAvaliableTrigger(int taskType);

	long getTaskExecuteListCountByTaskId(Long taskId);
	
	long getUnImmediateTaskCountByTaskId(Integer taskId);
	
	List<TaskExecuteList> getTaskExecuteListByTaskId(Long taskId,int beginRow,int max);
	
	/**
	 * Takes the new status first and the old status second, so callers that swap the two arguments
	 * invert the reset.
	 */
	void resetTaksExecuteListResult(short newStatus,short oldStatus);

	TaskExecuteList getLastTaskExecuteList(TaskTrigger t);

	List<Task> getTasks();
	
	List<Task> getTasks(int taskType);

	Page<TaskTrigger> getPagedTaskTrigger(int beginRow, int maxPerPage,
			int taskType);

	/**
	 * Unlike the method above, paging here is by page index and page size, with the query given as
	 * HQL plus its bound parameters.
	 */
	Page<TaskTrigger> getPagedTaskTriggers(int pageIndex, int pageSize, String hql, Object... objs);
	
	PageHolder<TriggerViewItem> getTaskTriggerItems(TriggerSearchForm form);
	
	//作用域已经是保存或更新，更新可以通过调用下面的方法实现
	void saveOrUpdateObj(Object obj);

	void updateObj(Object ... obj);
	
	void saveObj(Object ... obj);

	void executeHQLUpdate(String hql, Object... params);

}
