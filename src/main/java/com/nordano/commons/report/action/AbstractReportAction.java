/*
 * Base for scheduled report jobs. doBiz runs the subclass's excute, retries on failure, then runs
 * the follow-up work and the cleanup; each of these is guarded so its exceptions are logged rather
 * than thrown. executeAction turns an exception into a failed result and a null result into a
 * success. The default follow-up queues an email to the report's address, with the result file
 * attached when its path parses as a URL.
 */
package com.nordano.commons.report.action;

import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.email.EMailInformation;
import com.nordano.commons.report.email.MailQueueManager;
import com.nordano.commons.scheduler.JobAction;
import com.nordano.commons.scheduler.JobContext;

import java.io.File;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractReportAction implements JobAction<Object> {

	private Log logger = LogFactory.getLog(AbstractReportAction.class);

	private String actionName;
	/**
	 * Milliseconds to sleep after each retry; 3000 unless the three-argument constructor sets it.
	 */
	private long tryInterval = 3000;
	/**
	 * Number of extra attempts after the first; zero, the default with the one-argument
	 * constructor, means no retry.
	 */
	private int tryTimes;
	protected Report report;
	
	private int retainDays;

	public abstract JobActionResult excute();
	
	
	public AbstractReportAction(Report report) {
		this.report = report;
		if (report != null) {
			actionName = report.getText();
		} else {
			actionName = "匿名JOB任务";
		}
	}

	public AbstractReportAction(Report report, int times, int interval) {
		this.report = report;
		setTryInterval(interval);
		setTryTimes(times);
		if (report != null) {
			actionName = report.getText();
		} else {
			actionName = "匿名JOB任务";
		}

	}

	/**
	 * With tryTimes 2 and a job that always fails, excute runs three times in all, with a sleep
	 * after the second and third runs, and doBiz still returns true. The sleep follows each retry
	 * rather than preceding it.
	 */
	public final Object doBiz(JobContext ctx) {
		JobActionResult result = executeAction();
		if (result != null) {
			int i = 1;
			while (result.isSuccessful() == false && i <= getTryTimes()) {
				logger.warn("执行任务失败，重试：" + i + "次，间隔：" + getTryInterval() + "毫秒。");
				result = executeAction();
				i++;
				try {
					Thread.sleep(getTryInterval());
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the loop goes on with any remaining
					// retries.
					logger.error("", e);
				}
			}
		}
		try {
			logger.debug("执行任务 < " + actionName + " > 后续工作......");
			afterAction(result);
			logger.debug("执行任务 < " + actionName + " > 后续工作完成。");
		} catch (Exception e) {
			logger.error("执行任务 < " + actionName + " > 后续工作失败。", e);
		}
		try {
			logger.debug("开始执行清理任务...");
			cleanJunkFiles();
			logger.debug("执行清理任务完成。");
		} catch (Exception e) {
			logger.error("执行清理任务 < " + actionName + " > 工作失败。", e);
		}
		return true;
	}
	
	protected void cleanJunkFiles() {
		
		
		
	}

	private JobActionResult executeAction() {
		JobActionResult result;
		// Starts as a failure so that an exception from excute leaves a failed result.
		result = new JobActionResult(false);
		try {
			result = excute();
			if (result == null) {
				result = new JobActionResult(true);
			}
		} catch (Exception e) {
			logger.error("执行任务 < " + actionName + " > 失败。", e);
		}
		return result;
	}

	public void afterAction(JobActionResult result) {
		if (report == null) {
			logger.debug("Report对象为空，不默认发送邮件。");
			return;
		}
		File file = null;
		try {
			// A null or malformed path leaves file null, and the email is queued without an
			// attachment.
			URL url = new URL(result.getFilePath());
			file = new File(url.getFile());
		} catch (Exception e) {
			logger.warn("附件文件不存在。");
		}
		// The base version uses the result message as the subject and sends no message body.
		sendEmail(result.isSuccessful(), report, result.getMessage(), null,
				file);
	}

	public void sendEmail(boolean executeResult, Report report,
			String subject, String message, File attachmentFile) {
		MailQueueManager.addMailTask(new EMailInformation(report.getEmail(),
				executeResult, subject, message, attachmentFile));
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}

	public void setTryTimes(int tryTimes) {
		this.tryTimes = tryTimes;
	}

	public int getTryTimes() {
		return tryTimes;
	}

	public void setTryInterval(long tryInterval) {
		this.tryInterval = tryInterval;
	}

	public long getTryInterval() {
		return tryInterval;
	}

}
