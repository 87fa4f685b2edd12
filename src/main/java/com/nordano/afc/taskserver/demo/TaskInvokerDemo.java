/*
 * Runs an end-to-end demo of the task server. prepareTestData resets the task tables and stores
 * four tasks with eight triggers; testStart then starts the default invoker, adds a logging
 * interceptor and arms two timers. At 30 seconds the t2_cycle trigger is marked unavailable in the
 * database, and at 60 seconds the server is stopped and the JVM exits. The t2_cycle_start field is
 * shared between the data setup and the first timer, so prepareTestData must run before that timer
 * fires.
 */
package com.nordano.afc.taskserver.demo;

import com.nordano.afc.taskserver.demo.job.LongTimeJobAction;
import com.nordano.afc.taskserver.demo.job.SayHelloJobAction1;
import com.nordano.afc.taskserver.demo.job.SayHelloJobAction2;
import com.nordano.commons.application.Application;
import com.nordano.commons.application.exception.ServiceException;
import com.nordano.commons.op.OPException;
import com.nordano.commons.scheduler.IntervalUnit;
import com.nordano.commons.service.ICommonDAO;
import com.nordano.commons.taskserver.GlobalTaskConstant;
import com.nordano.commons.taskserver.TaskInvoker;
import com.nordano.commons.taskserver.TaskServer;
import com.nordano.commons.taskserver.core.TaskInvocation;
import com.nordano.commons.taskserver.core.TaskJobInterceptor;
import com.nordano.commons.taskserver.entity.Task;
import com.nordano.commons.taskserver.entity.TaskTrigger;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.springframework.beans.factory.annotation.Autowired;

public class TaskInvokerDemo {

	TaskInvoker taskServer; 
	@Autowired
	private ICommonDAO commonDao;
	private int taskType1 = 1;
	private int taskType2 = 2;
	
	/**
	 * 示例用.中途停止这个触发器.
	 */
	private TaskTrigger t2_cycle_start;
	/**
	 * 为了测试服务启动,停止及其异常运行时的情况,准备好了测试任务数据.
	 * 包含一次性任务触发器，和持续久任务触发器.
	 * 
	 */
	public void prepareTestData(){
		//initialize application environment
		Application.initialize(new String[]{});
		try {
			// The DAO is looked up from the initialized application here because main builds this
			// object with new, so the @Autowired field is never filled by Spring.
			commonDao = (ICommonDAO) Application.getClassBean(ICommonDAO.class);
		} catch (ServiceException e1) {
			e1.printStackTrace();
		}
		// Clearing the three tables first means every run starts from the same fixed task ids 1 to
		// 4 and the same triggers.
		commonDao.executeHQLUpdate("delete from Task", new Object[]{});
		commonDao.executeHQLUpdate("delete from TaskTrigger", new Object[]{});
		commonDao.executeHQLUpdate("delete from TaskExecuteList", new Object[]{});
		
		//假设现在已经在界面上定义了如下的任务
		Task task1 = new Task("task1",SayHelloJobAction1.class
				.getName(),"say hello1");
		task1.setType(taskType2);
		task1.setTaskId(1);
		Task task2 = new Task("task2",SayHelloJobAction2.class
				.getName(),"say hello2");
		task2.setType(taskType1);
		task2.setTaskId(2);
		Task task3 = new Task("longTask",LongTimeJobAction.class
				.getName(),"long time");
		task3.setType(taskType1);
		task3.setTaskId(3);
		//注意,最后一个任务故意定义错误的类名，用以测试任务定义错误的情景.
		Task task4 = new Task("错误定义任务","com.insimga.afc.task.NotFoundTask","错误定义任务"); 
		task4.setType(taskType1);
		task4.setTaskId(4);
		
		try {
			// All saves share one try block and run in order, so an exception on one task skips
			// the rest of the array.
			for(Object obj:new Object[]{task1,task2,task3,task4}){
				this.commonDao.saveObj(obj);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		{
			// Every trigger below is built from this one timestamp, taken just before the server
			// starts.
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			// The leading argument follows the same 1 to 4 numbering as the task ids above; for
			// example t3_cycle and t3_now use 3, the id of longTask.
			TaskTrigger t1_once_start = new TaskTrigger(1, "t1_once",
					GlobalTaskConstant.TriggerType.ONCE.getType(), cal.getTime(),
					IntervalUnit.SECOND.name(), 1,
					GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus());
			t1_once_start.setTimeout(1L);
			TaskTrigger t1_now_start = new TaskTrigger(1, "t1_now",
					GlobalTaskConstant.TriggerType.IMMEDIATELY.getType(), cal.getTime(),
					IntervalUnit.SECOND.name(), 1,
					GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus());
			
			// Kept in a field rather than a local so the 30-second timer can later switch this
			// same object to unavailable and update it.
			t2_cycle_start = new TaskTrigger(2, "t2_cycle",
					GlobalTaskConstant.TriggerType.CYCLE.getType(), cal.getTime(),
					IntervalUnit.SECOND.name(), 5,
					GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus());
			t2_cycle_start.setTimeout(1L);
			TaskTrigger t2_now_start = new TaskTrigger(2, "t2_now",
					GlobalTaskConstant.TriggerType.IMMEDIATELY.getType(), cal.getTime(),
					IntervalUnit.SECOND.name(), 1,
					GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus());
			
			TaskTrigger t3_cycle_start = new TaskTrigger(3, "t3_cycle",
					GlobalTaskConstant.TriggerType.CYCLE.getType(), cal.getTime(),
					IntervalUnit.SECOND.name(), 5,
					GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus());
			t3_cycle_start.setTimeout(4L);
			TaskTrigger t3_now_start = new TaskTrigger(3, "t3_now",
					GlobalTaskConstant.TriggerType.IMMEDIATELY.getType(), cal.getTime(),
					IntervalUnit.SECOND.name(), 1,
					GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus());
			TaskTrigger t4_once = new TaskTrigger(4, "t4_once",
					GlobalTaskConstant.TriggerType.ONCE.getType(), cal.getTime(),
					IntervalUnit.SECOND.name(), 1,
					GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus());
			
			TaskTrigger t5_once1 = new TaskTrigger(3, "t4_once",
					GlobalTaskConstant.TriggerType.ONCE.getType(), cal.getTime(),
					IntervalUnit.SECOND.name(), 1,
					GlobalTaskConstant.TriggerStatus.AVALIABLE.getStatus());
			//ONCE类型实际上不要配置超时了.
			t5_once1.setTimeout(null);
			try {
				this.commonDao.saveObjs(new Object[]{t1_once_start,t1_now_start,
	    				t2_cycle_start,t2_now_start,t3_cycle_start,t3_now_start,t4_once,t5_once1});
			} catch (Exception e) {
				e.printStackTrace();
			}
			t5_once1.setTaskId(null);
		}
	}
	
	public void testStart(){
		prepareTestData();
		taskServer = TaskServer.getDefaultTaskInvoker();
			taskServer.start();
			//给调用链作环绕功能
			taskServer.getContext().getTaskexExecutor().addInterceptor(new TaskJobInterceptor() {
				@Override
				public Object intercept(TaskInvocation invocation) {
					System.out.println(String.format("#################,拦截执行:trigger:%s,job:%s,taskExcecutor:%s,taskServer:%s", invocation.getTaskTrigger(),invocation.getJobAction(),invocation.getTaskExecutor(),invocation.getInvoker()));
					return true;
				}
			});

		// new Timer() runs on a non-daemon thread, which keeps the JVM alive after main returns,
		// until the exit at 60 seconds.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				System.out.println("--start to cancel t2_cycle_start");
				t2_cycle_start.setStatus(GlobalTaskConstant.TriggerStatus.UNAVALIABLE.getStatus());
				try {
					commonDao.updateObj(t2_cycle_start);
				} catch (OPException e) {
					e.printStackTrace();
				}
			}
		}, 30000);
		
		Timer timer1 = new Timer();
		timer1.schedule(new TimerTask() {

			@Override
			public void run() {
				System.out.println("--start to stop task server");
				// stop is called first so the server can shut down; exit is still needed because
				// both timer threads would otherwise keep the JVM running.
				taskServer.stop();
				System.exit(0);
			}
		}, 60000);
	}
	//测试方法
	public static void main(String[] args) {
		TaskInvokerDemo demo = new TaskInvokerDemo();
		demo.testStart();
	}
}
