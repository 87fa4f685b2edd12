/*
 * Seeds three demo tasks as a side effect of injecting the DAO: setCommonDao stores the DAO and
 * then saves tasks with ids 1, 2 and 3, each bound to a job class by its fully qualified name.
 * Each save sits in its own try block, so a failed save is printed and the next task is still
 * attempted.
 */
package com.nordano.afc.taskserver.demo;

import com.nordano.afc.taskserver.demo.job.LongTimeJobAction;
import com.nordano.afc.taskserver.demo.job.SayHelloJobAction1;
import com.nordano.afc.taskserver.demo.job.SayHelloJobAction2;
import com.nordano.commons.op.OPException;
import com.nordano.commons.service.ICommonDAO;
import com.nordano.commons.taskserver.entity.Task;

public class TaskInitor {
	ICommonDAO commonDao;
	public ICommonDAO getCommonDao() {
		return commonDao;
	}

	public void setCommonDao(ICommonDAO commonDao) {
		this.commonDao = commonDao;
		Task task = new Task("Say Hello1", SayHelloJobAction1.class.getName());
		 try {
			 task.setTaskId(1);
			commonDao.saveObj(task);
		    } catch (OPException e) {
			 e.printStackTrace();
		   }
		
		   Task task1 = new Task("Say Hello2", SayHelloJobAction2.class.getName());
		   try {
			   task1.setTaskId(2);
			 commonDao.saveObj(task1);
		    } catch (OPException e) {
			 e.printStackTrace();
		   }
		 
		
		 Task task2 = new Task("Long Time task", LongTimeJobAction.class.getName());
		  try {
			  task2.setTaskId(3);
			commonDao.saveObj(task2);
		  } catch (OPException e) {
			e.printStackTrace();
		   }
	}

}
