/*
 * Turns configured reports into repeating timer jobs on a JobScheduler. For each report that has a
 * scheduler action, it builds the action class by reflection and falls back to ReportJobAction if
 * that fails. It then picks a start time, maps the execute type to an IntervalUnit and submits one
 * TimerJob under the given group name. The scheduler passed to the constructor is the only state
 * and receives every job.
 */
package com.nordano.commons.report.server;

import com.nordano.commons.report.action.AbstractReportAction;
import com.nordano.commons.report.action.ReportJobAction;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.config.SchedulerAction;
import com.nordano.commons.scheduler.IntervalUnit;
import com.nordano.commons.scheduler.Job;
import com.nordano.commons.scheduler.JobScheduler;
import com.nordano.commons.scheduler.TimerJob;
import com.nordano.commons.util.lang.DateTimeUtil;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;

public class ReportSchedulerBuilder {

	private Logger logger = Logger.getLogger(ReportSchedulerBuilder.class);

	private JobScheduler reportJobScheduler;

	public ReportSchedulerBuilder(JobScheduler reportJobScheduler) {
		this.reportJobScheduler = reportJobScheduler;
	}

	/**
	 * Reports are handled in list order, each yielding at most one job; the result is always true.
	 */
	public boolean loadShedulerGroup(List<Report> reportList, Date paramTime,
			String schedulerGroupName) {

		for (Report report : reportList) {
			createActionAndAddToGroup(report, paramTime, schedulerGroupName);
		}

		return true;
	}

	/**
	 * 构造具体执行的Action类，并加入到指定的调度组中
	 * 
	 * @param report
	 * @param paramTime
	 * @param schedulerGroupName
	 */
	private void createActionAndAddToGroup(Report report, Date paramTime,
			String schedulerGroupName) {
		SchedulerAction schedulerAction = report.getSchedulerAction();

		// Reports without a SchedulerAction get no job.
		if (schedulerAction != null) {

			AbstractReportAction reportSchedulerAction = newSchedulerAction(
					report, schedulerAction);

			if (reportSchedulerAction == null) {
				logger.warn("报表<" + report.getText()
						+ ">未配置计划任务属性或配置错误，不需要执行定时计划。");
				return;
			}

			String executeType = schedulerAction.getExecuteType();

			String reportConfigExecuteTime = schedulerAction.getExecuteTime();
			logger.debug("报表<" + report.getText() + ">默认配置时间:"
					+ reportConfigExecuteTime);

			int executeInterval = schedulerAction.getExecuteInterval();

			// A non-null paramTime overrides every report's configured time, so all reports in
			// this call start together; otherwise each report's own executeTime string is parsed.
			Date executeDateTime = null;
			if (paramTime == null) {
				logger.debug("用户未指定报表<" + report.getText() + ">统一执行时间,采用默认配置时间。");
				executeDateTime = parseExecuteTime(reportConfigExecuteTime);
			} else {
				executeDateTime = paramTime;
			}
			logger.debug("报表<" + report.getText() + ">下次执行时间:" + executeDateTime);

			// The type is matched case-insensitively against six unit names; any other value
			// schedules nothing for this report.
			if (executeType.equalsIgnoreCase("SECOND")) {

				addToSchedulerGroup(executeDateTime, executeInterval,
						IntervalUnit.SECOND, reportSchedulerAction,
						schedulerGroupName);
			} else if (executeType.equalsIgnoreCase("MINUTE")) {

				addToSchedulerGroup(executeDateTime, executeInterval,
						IntervalUnit.MINUTE, reportSchedulerAction,
						schedulerGroupName);
			} else if (executeType.equalsIgnoreCase("HOUR")) {

				addToSchedulerGroup(executeDateTime, executeInterval,
						IntervalUnit.HOUR, reportSchedulerAction,
						schedulerGroupName);
			} else if (executeType.equalsIgnoreCase("DAY")) {

				addToSchedulerGroup(executeDateTime, executeInterval,
						IntervalUnit.DAY, reportSchedulerAction,
						schedulerGroupName);
			} else if (executeType.equalsIgnoreCase("MONTH")) {

				addToSchedulerGroup(executeDateTime, executeInterval,
						IntervalUnit.MONTH, reportSchedulerAction,
						schedulerGroupName);
			} else if (executeType.equalsIgnoreCase("YEAR")) {

				addToSchedulerGroup(executeDateTime, executeInterval,
						IntervalUnit.YEAR, reportSchedulerAction,
						schedulerGroupName);
			}
		}
	}

	/**
	 * 添加到调度组中
	 * 
	 * @param startTime
	 * @param interval
	 * @param intervalUnit
	 * @param jobAction
	 * @param schedulerGroupName
	 */
	private void addToSchedulerGroup(Date startTime, int interval,
			IntervalUnit intervalUnit, AbstractReportAction jobAction,
			String schedulerGroupName) {

		// The job's name comes from the action, which newSchedulerAction set from the configured
		// scheduler name, and its group is the caller's group so cancelAll on that name can find
		// it.
		TimerJob<Object> job = new TimerJob(jobAction);
		// job名字
		job.setName(jobAction.getActionName());

		// job组名字
		job.setGroupName(schedulerGroupName);

		logger.info("job 每隔  " + interval + intervalUnit + " 执行一次,开始执行时间：" + startTime);
		// 开始执行时间,作业执行间隔时间，间隔时间单位：支持秒/分/小时/天/月/年
		job.at(startTime).every(interval, intervalUnit);
		// 将job加入队列处理
		reportJobScheduler.submit(new Job[] { job });
	}

	/**
	 * 创建ReportSchedulerAction 定时调度类
	 * 
	 * @param report
	 * @param schedulerAction
	 * @return
	 */
	private AbstractReportAction newSchedulerAction(Report report,
			SchedulerAction schedulerAction) {

		AbstractReportAction reportSchedulerAction = null;
		String schedulerClass = schedulerAction.getSchedulerClass();

		try {
			// schedulerClass must name a class with a public constructor taking one Report. A
			// missing class, a missing constructor, a constructor that throws, or a class that is
			// not an AbstractReportAction all reach the catch and fall back to ReportJobAction.
			Class<?> clazz = Class.forName(schedulerClass);
			Constructor<?> constr = clazz
					.getConstructor(new Class[] { Report.class });
			reportSchedulerAction = (AbstractReportAction) constr
					.newInstance(new Object[] { report });
		} catch (Exception e) {
			logger.error("实例化计划类失败,采用系统默认ReportJobAction。Error:" + e.getMessage());
			reportSchedulerAction = new ReportJobAction(report);
		}

		// Name and retry settings are applied to whichever action was built, including the
		// fallback.
		reportSchedulerAction.setActionName(schedulerAction.getSchedulerName());
		reportSchedulerAction.setTryInterval(schedulerAction.getRetryInterval());
		reportSchedulerAction.setTryTimes(schedulerAction.getRetryTimes());
		return reportSchedulerAction;
	}

	/**
	 * 解析配置文件中的时间
	 * 
	 * @param timeString
	 * @return
	 */
	private Date parseExecuteTime(String timeString) {
		Date executeTime;
		try {
			// Patterns are tried in order. A value such as 08:30:00 fails the first pattern and
			// matches HH:mm:ss. Having no date part, it is placed on the epoch day, so the start
			// time lies in the past.
			executeTime = DateUtils.parseDate(timeString, new String[] {
					"yyyy-MM-dd HH:mm:ss", "HH:mm:ss" });
		} catch (Exception e) {
			// An unparseable or missing string makes the job start now.
			logger.warn("时间格式异常，采用默认时间当前时间。", e);
			executeTime = DateTimeUtil.getNow();
		}
		return executeTime;
	}

}
