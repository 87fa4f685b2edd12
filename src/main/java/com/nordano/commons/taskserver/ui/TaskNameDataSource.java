/*
 * Supplies combo-box labels and values for every task. The constructor looks up
 * ITaskScheduleService, loads all tasks, and fills two parallel arrays so that each index holds
 * one task's name and its id.
 */
package com.nordano.commons.taskserver.ui;

import com.nordano.commons.application.Application;
import com.nordano.commons.taskserver.entity.Task;
import com.nordano.commons.taskserver.service.ITaskScheduleService;
import com.nordano.commons.ui.provider.IComboDataSource;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <p>Title:任务名称数据源</p>
 *
 */
public class TaskNameDataSource  implements IComboDataSource<Integer>  {
	// 日志对象
	private final Log logger= LogFactory.getLog(TaskNameDataSource.class);
	private ITaskScheduleService taskScheduleSerice;
	private String[] text; 
	private Integer[] value;
	
	public TaskNameDataSource(){
		try {
			taskScheduleSerice = (ITaskScheduleService) Application.getService(ITaskScheduleService.class);
			List<Task> tasks = taskScheduleSerice.getTasks();
			// With no tasks, or when loading fails (the failure is only logged), text and value
			// stay null, so both getters return null rather than empty arrays.
			if(!tasks.isEmpty()){
				int size = tasks.size();
				int index=0;
				text = new String[size];
				value = new Integer[size];
				for (Task metroTask : tasks) {
					text[index] = metroTask.getTaskName();
					value[index] = metroTask.getTaskId();
					index++;
				}
			}
		} catch (Exception e) {
			logger.error("数据库操作对应ITaskScheduleService失败。", e);
		}
	}
	
	@Override
	public String[] getText() {
		return text;
	}

	@Override
	public Integer[] getValue() {
		return value;
	}

}
