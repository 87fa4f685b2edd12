/*
 * Base for the demo jobs: subclasses supply doBizAction, and doBiz is routed through doBizDB to
 * the inherited SingletonJobAction handling. doBizRAM is a second path that calls doBizAction
 * directly and records the outcome on the trigger in memory. Each instance gets a log service
 * whose methods do nothing, so job logging is discarded.
 */
package com.nordano.afc.taskserver.demo.job;

import com.nordano.commons.lang.PairValue;
import com.nordano.commons.scheduler.JobContext;
import com.nordano.commons.service.ILogService;
import com.nordano.commons.taskserver.GlobalTaskConstant.TriggerExec;
import com.nordano.commons.taskserver.job.SingletonJobAction;

public abstract class AbstractTimeJobAction extends SingletonJobAction {

	//根据业务结果在内存中更新触发器状态:执行中为3,成功为1,失败为2
	public Object doBizRAM(JobContext ctx) {
		getTrigger().setStatus(TriggerExec.RUNNING.getExec());
		PairValue<Integer, String> re = doBizAction();
		if (re != null) {
			// A key of 0 counts as success and any other key as failure; for example (0, "ok")
			// from SayHelloJobAction2 sets SUCCESS, while the null from LongTimeJobAction takes
			// the outer else branch and sets FAILURE.
			if (re.getKey() == 0) {
				getTrigger().setStatus(
						TriggerExec.SUCCESS.getExec());
			} else {
				getTrigger().setStatus(
						TriggerExec.FAILURE.getExec());
			}
		} else {
			getTrigger().setStatus(
					TriggerExec.FAILURE.getExec());
		}
		return re;
	}
	
	public Object doBizDB(JobContext ctx) {
		//继承的抽象方法要求执行的业务.
		return super.doBiz(ctx);
	}
	

	@Override
	public Object doBiz(JobContext ctx) {
		
		return doBizDB(ctx);
	}

	@Override
	public ILogService getLogService() {
		return logService;
	}
	private ILogService logService = null;
	public AbstractTimeJobAction(){
		logService = new ILogService() {
			
			@Override
			public void setModule(int moduleid) {
			}
			
			@Override
			public void doBizWarningLog(String message, Throwable exception) {
			}
			
			@Override
			public void doBizWarningLog(String message) {
			}
			
			@Override
			public void doBizLog(String message) {
			}
			
			@Override
			public void doBizErrorLog(String message, Throwable exception) {
			}
			
			@Override
			public void doBizErrorLog(String message) {
			}
		};
	}
}
