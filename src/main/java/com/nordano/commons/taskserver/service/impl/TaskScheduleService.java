/*
 * Reads and writes scheduled tasks, their triggers and their execution history by building HQL
 * strings and running them through the injected commonDao. Most methods rethrow DAO failures as
 * ApplicationException with a message. Paged trigger lists go through findPage, which fetches one
 * page and, when the Page asks for it, gets the total from countHqlResult, which derives a count
 * query from the same HQL. getTaskTriggerItems builds a data query and a count query side by side,
 * then runs one extra query per returned row to attach that trigger's latest execution record.
 * commonDao is the only state, so setCommonDao must run before any query.
 */
package com.nordano.commons.taskserver.service.impl;

import com.nordano.commons.collection.PageHolder;
import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.op.OPException;
import com.nordano.commons.service.ICommonDAO;
import com.nordano.commons.taskserver.GlobalTaskConstant;
import com.nordano.commons.taskserver.entity.Task;
import com.nordano.commons.taskserver.entity.TaskExecuteList;
import com.nordano.commons.taskserver.entity.TaskTrigger;
import com.nordano.commons.taskserver.model.Page;
import com.nordano.commons.taskserver.service.ITaskScheduleService;
import com.nordano.commons.taskserver.ui.TriggerViewItem;
import com.nordano.commons.taskserver.ui.form.TriggerSearchForm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.Assert;

/**
 * 默认任务调度服务
 */
public class TaskScheduleService implements ITaskScheduleService {

	/** 通用dao操作接口 **/
	private ICommonDAO commonDao;

	public void setCommonDao(ICommonDAO commonDao) {
		this.commonDao = commonDao;
	}

	/**
	 * Matches only triggers whose status is AVALIABLE. Only OPException is wrapped here, while the
	 * typed overload below wraps any Exception.
	 */
	public List<TaskTrigger> getAvaliableTrigger() {
		try {
			String hql = "from TaskTrigger t where t.status=?";
			return commonDao.getEntityListHQL(hql,new Object[] { GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus() });
		} catch (OPException e) {
			throw new ApplicationException("获取正在运行计划任务信息表失败。", e);
		}
	}
	/**
	 * The join on taskId lets triggers be filtered by their task's type as well as their own
	 * status.
	 */
	public List<TaskTrigger> getAvaliableTrigger(int taskType) {
		try {
			String hql = "select t from TaskTrigger t,Task task where  t.taskId=task.taskId and t.status=? and task.type=?";
			return commonDao.getEntityListHQL(hql,
					new Object[] { GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus(),taskType });
		} catch (Exception e) {
			e.printStackTrace();
			throw new ApplicationException("获取正在运行计划任务信息表失败。", e);
		}
 
	}
	@Override
	public List<Task> getTasks(int taskType) {
		try {
			return commonDao.getEntityListHQL("from Task where type=?", new Object[]{taskType});
		} catch (OPException e) {
			throw new ApplicationException("获取任务表信息失败。", e);
		}
	}
	@Override
	public long getTaskExecuteListCountByTaskId(Long taskId) {

		try {
			String hql = "select count(*) from TaskExecuteList t where t.taskId=?";
			return commonDao.getCount(hql, new Object[]{taskId});
		} catch (Exception e) {
			throw new ApplicationException("获取计划任务任务明细记录数失败。", e);
		}
 
	}
	@Override
	public long getUnImmediateTaskCountByTaskId(Integer taskId) {

		try {
			String hql = "select count(*) from TaskTrigger t where t.taskId=? and t.triggerType != 2";
			return commonDao.getCount(hql, new Object[]{taskId});
		} catch (Exception e) {
			throw new ApplicationException("获取计划任务取非立即触发任务数失败。", e);
		}
 
	}
	@Override
	public List<TaskExecuteList> getTaskExecuteListByTaskId(Long taskId, int pageIndex, int pageSize) {

		try {
			// Results are sorted newest first, so the first page holds the most recent executions.
			// pageIndex is passed to retrieveEntityListHQL unchanged.
			String hql = "select t from TaskExecuteList t where t.taskId=? order by t.executeTime desc";
			return commonDao.retrieveEntityListHQL(hql, pageIndex, pageSize, new Object[]{taskId});
		} catch (Exception e) {
			throw new ApplicationException("获取计划任务任务明细记录表失败。", e);
		}
 
	}
	@Override
	public void resetTaksExecuteListResult(short newStatus, short oldStatus) {
		// A single bulk update with no entity loading; for example, arguments (0, 1) set every
		// record whose result is 1 to 0.
		String hql = "update TaskExecuteList set executeResult=? where executeResult=?";
		try {
			commonDao.executeHQLUpdate(hql, new Object[] { newStatus, oldStatus });
		} catch (Exception e) {
			throw new ApplicationException("设置触发器执行历史表信息失败。", e);
		}
	}
	@Override
	public List<Task> getTasks() {
		try {
			return commonDao.getEntityListHQL("from Task",new Object[]{});
		} catch (OPException e) {
			throw new ApplicationException("获取所有的任务表信息失败。", e);
		}
	}

	@Override
	public Page<TaskTrigger> getPagedTaskTriggers(int pageIndex, int pageSize,
			String hql, Object... objs) {
		// findPage reads the page number and size back from this Page, and whether a count runs
		// depends on the Page's autoCount flag.
		Page<TaskTrigger> page = new Page<TaskTrigger>();
		page.setPageNo(pageIndex);
		page.setPageSize(pageSize);
		return this.findPage(page, hql, objs);
	}

	@Override
	public 	PageHolder<TriggerViewItem> getTaskTriggerItems(TriggerSearchForm searchCondition) {
		// Parameters are added in the same order as the ? placeholders appended to both queries,
		// so one array fits the data query and the count query.
		List<Object> paraObj = new ArrayList<Object>();
		StringBuffer hql = new StringBuffer(
				"select t,r from Task t,TaskTrigger r where t.taskId=r.taskId ");
		StringBuffer hqlCount = new StringBuffer(
				"select count(r) from Task t,TaskTrigger r where t.taskId=r.taskId ");
		String taskName = searchCondition.getTaskName();
		// isEmpty treats null and "" alike, so either one skips the name filter.
		if (!StringUtils.isEmpty(taskName)) {
			hql.append(" and t.taskName=? ");
			hqlCount.append(" and t.taskName=? ");
			paraObj.add(taskName);
		}
		if (null != searchCondition.getTriggerType()) {
			hql.append(" and r.triggerType=? ");
			hqlCount.append(" and r.triggerType=? ");
			paraObj.add(searchCondition.getTriggerType());
		}
		if (null != searchCondition.getTriggerStatus()) {
			hql.append(" and r.status=? ");
			hqlCount.append(" and r.status=? ");
			paraObj.add(searchCondition.getTriggerStatus());
		}
		if (null != searchCondition.getFirstExecuteTime()) {
			hql.append(" and r.firstExecuteTime=? ");
			hqlCount.append(" and r.firstExecuteTime=? ");
			paraObj.add(searchCondition.getFirstExecuteTime());
		}
		// Immediate triggers are always excluded. This clause comes last, so its parameter is the
		// final array element.
		hql.append(" and r.triggerType!=? ");
		hqlCount.append(" and r.triggerType!=? ");
		paraObj.add(GlobalTaskConstant.TriggerType.IMMEDIATELY.getType());
		try {
			// The count runs before any order by is appended, so the count query never carries a
			// sort.
			Long totalCount = commonDao.getCount(hqlCount.toString(), paraObj.toArray());
			/* 构造排序语句 */
			Object orderColumn = searchCondition.getOrderColumn();
			// The column name is concatenated into the HQL, so it is accepted only as a dotted
			// identifier path. For example, "firstExecuteTime" passes, but "status desc" fails on
			// the space and no ordering is added.
			if (orderColumn != null && isPropertyPath(orderColumn.toString().trim())) {
				hql.append(" order by r.");
				hql.append(orderColumn.toString().trim());
				Object orderType = searchCondition.getOrderType();
				if (orderType != null) {
					String direction = orderType.toString().trim();
					// A direction other than asc or desc (in any case) is dropped, leaving the
					// default direction.
					if ("asc".equalsIgnoreCase(direction) || "desc".equalsIgnoreCase(direction)) {
						hql.append(" ");
						hql.append(direction);
					}
				}
			}
			List<TriggerViewItem> items = new ArrayList<TriggerViewItem>();
			// The page number is treated as one-based: it is reduced by 1 for the query, while the
			// PageHolder below gets the unchanged value.
			List<Object[]> resource = commonDao.retrieveEntityListHQL(hql.toString(), searchCondition
					.getCurrentPage() - 1, searchCondition.getPageSize(),
					paraObj.toArray());
			for (Object[] objects : resource) {
				final TriggerViewItem item = new TriggerViewItem();
				// Each row is a two-element array in select order, with Task first and TaskTrigger
				// second.
				final Task task = (Task) objects[0];
				final TaskTrigger taskTrigger = (TaskTrigger) objects[1];
				TaskExecuteList taskExecuteList = null;
				String hqlg = "from TaskExecuteList t where t.executeTime="
							+ "(select max(p.executeTime) from TaskExecuteList p where p.taskId=?) and t.taskId=?";
				// Both placeholders take the trigger's recordId. This finds the records at the
				// latest executeTime; if several share that time, the first one is used, and if
				// there are none, the item gets null.
				List<TaskExecuteList> exeList = commonDao.getEntityListHQL(hqlg, new Object[]{taskTrigger.getRecordId(),taskTrigger.getRecordId()});
				if (!exeList.isEmpty()) {
					taskExecuteList = exeList.get(0);
				}
				item.initial(task, taskTrigger, taskExecuteList);
				items.add(item);
			}
			return new PageHolder<TriggerViewItem>(searchCondition.getCurrentPage(),
					searchCondition.getPageSize(),
					totalCount.intValue(), items);
		} catch (OPException e) {
			throw new ApplicationException("获取触发器信息失败。",e);
		}
	}

	@Override
	public Page<TaskTrigger> getPagedTaskTrigger(int pageIndex, int pageSize, int taskType) {
		try {
			// Uses the same fixed exclusion of immediate triggers as getTaskTriggerItems. The
			// arguments follow the placeholders: the IMMEDIATELY type, then taskType.
			String hql = "select r from TaskTrigger r,Task task where  r.taskId=task.taskId and r.triggerType!=? and task.type=?";
			return getPagedTaskTriggers(pageIndex, pageSize, hql, GlobalTaskConstant.TriggerType.IMMEDIATELY.getType(), taskType);
		} catch (Exception e) {
			throw new ApplicationException("获取分页调度信息",e);
		}

	}

	@Override
	public TaskExecuteList getLastTaskExecuteList(TaskTrigger trigger) {
		try {
			String hqlg = "select t from TaskExecuteList t where t.taskId=? and t.executeTime"
					+ "=(select max(p.executeTime) from TaskExecuteList p where p.taskId=?) ";
			// If several records share the latest executeTime, the first one returned is used.
			List<TaskExecuteList> exeList = commonDao.getEntityListHQL(hqlg,new Object[]{trigger.getRecordId(),trigger.getRecordId()});
			if(exeList.size() == 0)
				return null;
			return exeList.get(0);
		} catch (Exception e) {
			throw new ApplicationException("获取获取任务最后一次执行记录",e);
		}
 
	}
 
	/**
	 * Failures reach the caller as ApplicationException. saveOrUpdateObj and saveObj below
	 * behave the same way.
	 */
	@Override
	public void updateObj(Object... objs) {
		try {
			commonDao.updateObjs(objs);
		} catch (OPException e) {
			throw new ApplicationException("更新对象失败。", e);
		}
	}
	
	@Override
	public void saveOrUpdateObj(Object obj){
		try {
			commonDao.saveOrUpdateObj(obj);
		} catch (Exception e) {
			throw new ApplicationException("保存或更新对象失败。", e);
		}
	}
	
	@Override
	public void saveObj(Object... obj) {
		try {
			commonDao.saveObjs(obj);
		} catch (OPException e) {
			throw new ApplicationException("保存对象失败。", e);
		}
	}

	/**
	 * A null page fails the Assert with IllegalArgumentException before any query runs. The result
	 * list is fetched first, and the count is a second query only when autoCount is set.
	 */
	public <T> Page<T> findPage(Page<T> page, final String hql,
			final Object... values) {
		Assert.notNull(page, "page不能为空");
		try {
			List<T> result = commonDao.retrieveEntityListHQL(hql, page.getPageNo(), page
					.getPageSize(), values);
			if (page.isAutoCount()) {
				long totalCount = countHqlResult(hql, values);
				page.setTotalCount(totalCount);
			}

			page.setResult(result);
			return page;
		} catch (OPException e) {
			throw new ApplicationException("按HQL分页查询", e);
		}
	}

	/**
	 * 按HQL查询的结果数.
	 * 
	 * @param values
	 *            可变参数.
	 */
	public long countHqlResult(final String hql, final Object... values) {
		String fromHql = hql;
		// select子句与order by子句会影响count查询,进行简单的排除.
		fromHql = "from " + StringUtils.substringAfter(fromHql, "from");
		fromHql = StringUtils.substringBefore(fromHql, "order by");

		String countHql = "select count(*) " + fromHql;

		try {
			return commonDao.getCount(countHql, values);
		} catch (Exception e) {
			throw new ApplicationException("hql can't be auto count, hql is:"
					+ countHql, e);
		}
	}

	/**
	 * Unlike the other methods, this does not wrap exceptions from commonDao, so they reach the
	 * caller as thrown.
	 */
	public void executeHQLUpdate(String hql, Object... objects){
		this.commonDao.executeHQLUpdate(hql, objects);
	}

	/**
	 * Returns true only when every dot-separated segment is a non-empty Java identifier.
	 * splitPreserveAllTokens keeps empty segments, so "a..b", ".a" and "a." all fail, while
	 * "trigger.name" passes.
	 */
	private static boolean isPropertyPath(String path) {
		if (StringUtils.isEmpty(path)) {
			return false;
		}
		for (String part : StringUtils.splitPreserveAllTokens(path, '.')) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))
						|| Character.isIdentifierIgnorable(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
}
