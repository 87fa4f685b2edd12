/*
 * Runs the task invoker against the database. The class setup starts the application and takes its
 * common DAO. Each test starts with empty trigger and execution tables, saves a task and a
 * one-second trigger, then either starts the invoker and polls the execution list or calls the
 * schedule service directly. The invoker is stopped after every test. The service tests check
 * paging by task type, and that failed writes reach the caller as ApplicationException.
 */
package com.nordano.commons.taskserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.afc.taskserver.demo.job.SayHelloJobAction2;
import com.nordano.commons.application.Application;
import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.scheduler.IntervalUnit;
import com.nordano.commons.service.ICommonDAO;
import com.nordano.commons.taskserver.GlobalTaskConstant.TriggerExec;
import com.nordano.commons.taskserver.GlobalTaskConstant.TriggerStatus;
import com.nordano.commons.taskserver.GlobalTaskConstant.TriggerType;
import com.nordano.commons.taskserver.entity.Task;
import com.nordano.commons.taskserver.entity.TaskExecuteList;
import com.nordano.commons.taskserver.entity.TaskTrigger;
import com.nordano.commons.taskserver.model.Page;
import com.nordano.commons.taskserver.service.ITaskScheduleService;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Needs MariaDB: bash .ci/services/10-mariadb.sh */
class TaskServerTest {

	private static ICommonDAO dao;

	/**
	 * Fetched for each test instance and stopped after each test.
	 */
	private final TaskInvoker server = TaskServer.getDefaultTaskInvoker();

	@BeforeAll
	static void init() throws Exception {
		Application.initialize(new String[] {});
		dao = (ICommonDAO) Application.getClassBean(ICommonDAO.class);
	}

	@BeforeEach
	void clean() {
		// Tasks are not deleted. trigger() saves them with saveOrUpdateObj, so a task id left from
		// an earlier run is updated rather than inserted again.
		dao.executeHQLUpdate("delete from TaskTrigger", new Object[] {});
		dao.executeHQLUpdate("delete from TaskExecuteList", new Object[] {});
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	private TaskTrigger trigger(int taskId, String className, TriggerType type) throws Exception {
		// Each test uses its own task id, 901 to 905, so tests do not read each other's rows.
		Task task = new Task("test" + taskId, className);
		task.setTaskId(taskId);
		dao.saveOrUpdateObj(task);
		// Built with the current time, IntervalUnit.SECOND, an interval of 1 and the available
		// status.
		TaskTrigger trigger = new TaskTrigger(taskId, "test", type.getType(), new Date(), IntervalUnit.SECOND.name(), 1,
				TriggerStatus.AVALIABLE.getStatus());
		// runs() later filters on this trigger's record id, read after this save.
		dao.saveObj(trigger);
		return trigger;
	}

	@SuppressWarnings("unchecked")
	private List<TaskExecuteList> runs(TaskTrigger trigger) throws Exception {
		// Matches taskId against the trigger's record id, leaves out rows whose result is 3, and
		// orders by execute time.
		return dao.getEntityListHQL("from TaskExecuteList where taskId=? and executeResult<>3 order by executeTime",
				new Object[] { trigger.getRecordId() });
	}

	private List<TaskExecuteList> waitRuns(TaskTrigger trigger, int count) throws Exception {
		// Polls up to 50 times at 200 ms, about ten seconds, and stops once count rows exist.
		for (int i = 0; i < 50 && runs(trigger).size() < count; i++) {
			Thread.sleep(200);
		}
		return runs(trigger);
	}

	@Test
	void runsTriggerAndRecordsIt() throws Exception {
		TaskTrigger trigger = trigger(901, SayHelloJobAction2.class.getName(), TriggerType.IMMEDIATELY);
		server.start();
		TaskExecuteList run = waitRuns(trigger, 1).get(0);
		// The first recorded run must be a success with the description ok.
		assertEquals(TriggerExec.SUCCESS.getExec(), run.getExecuteResult().shortValue());
		assertEquals("ok", run.getExecuteDesc());
	}

	@Test
	void disabledTriggerStops() throws Exception {
		TaskTrigger trigger = trigger(902, SayHelloJobAction2.class.getName(), TriggerType.CYCLE);
		server.start();
		assertTrue(waitRuns(trigger, 2).size() >= 2);
		// Disables the trigger in the database. After a 2 s pause for a run already under way, the
		// count must not grow over the next 2.5 s.
		trigger.setStatus(TriggerStatus.UNAVALIABLE.getStatus());
		dao.updateObj(trigger);
		Thread.sleep(2000);
		int count = runs(trigger).size();
		Thread.sleep(2500);
		assertEquals(count, runs(trigger).size());
	}

	@Test
	void missingJobClassIsRecordedAsFailure() throws Exception {
		// A class name that does not resolve must give a failure row whose description names
		// JobNotFoundException.
		TaskTrigger trigger = trigger(903, "com.nordano.test.NoSuchJob", TriggerType.ONCE);
		server.start();
		TaskExecuteList run = waitRuns(trigger, 1).get(0);
		assertEquals(TriggerExec.FAILURE.getExec(), run.getExecuteResult().shortValue());
		assertTrue(run.getExecuteDesc().contains("JobNotFoundException"));
	}

	@Test
	void pagedTriggersOfATaskType() throws Exception {
		TaskTrigger trigger = trigger(904, SayHelloJobAction2.class.getName(), TriggerType.CYCLE);
		// Sets type 5 on task 904 directly; getPagedTaskTrigger with 0, 10 and 5 must then return
		// only this trigger.
		dao.executeHQLUpdate("update Task set type=? where taskId=?", new Object[] { 5, 904 });
		Page<TaskTrigger> page = service().getPagedTaskTrigger(0, 10, 5);
		assertEquals(1, page.getResult().size());
		assertEquals(trigger.getRecordId(), page.getResult().get(0).getRecordId());
	}

	@Test
	void failedWritesReachTheCaller() throws Exception {
		ITaskScheduleService service = service();
		TaskTrigger trigger = trigger(905, SayHelloJobAction2.class.getName(), TriggerType.ONCE);
		Task again = new Task("test905", SayHelloJobAction2.class.getName());
		again.setTaskId(905);
		// A second Task with id 905 must fail to save. Once the triggers are deleted, updateObj
		// and saveOrUpdateObj of the removed trigger must fail too, each as ApplicationException.
		assertThrows(ApplicationException.class, () -> service.saveObj(again));
		dao.executeHQLUpdate("delete from TaskTrigger", new Object[] {});
		assertThrows(ApplicationException.class, () -> service.updateObj(trigger));
		assertThrows(ApplicationException.class, () -> service.saveOrUpdateObj(trigger));
	}

	private static ITaskScheduleService service() throws Exception {
		// Looked up from the application each time rather than kept in a field.
		return (ITaskScheduleService) Application.getService(ITaskScheduleService.class);
	}
}
