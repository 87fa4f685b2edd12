/*
 * Runs the report scheduler. The constructor loads report configuration through ReportRuntime with
 * the XML provider and, if asked, starts the e-mail sender thread. startServer then creates a
 * JobScheduler and submits one job per scheduled report under a group name. reloadReportSchedulers
 * and cancellAll both use the scheduler and builder that startServer creates, so it must run
 * first. main starts a server with the default group, the configured times and no mail.
 */
package com.nordano.commons.report.server;

import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.email.EMailServer;
import com.nordano.commons.report.provider.XMLReportConfigProvider;
import com.nordano.commons.scheduler.JobScheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 报表调度管理器
 * 
 * 报表实现程序采用异步算法实现，调度可实现多次异常重试。
 * 
 */
public class ReportServer {

	private final Log log = LogFactory.getLog(ReportServer.class);

	private ReportSchedulerBuilder schedulerBuilder;

	private JobScheduler reportJobScheduler;

	private static final String DEFAULT_GROUP_NAME = "NordanoReportScheduler";

	private static final boolean DEFAULT_SEND_MAIL = false;

	/** 调度组名称 */
	private String schedulerGroupName;

	/** 执行时间，统一指定执行的时间,为空时采用默认配置的时间 */
	private Date executeDateTime;

	/** 是否启动邮件服务发送报表内容 */
	private boolean needSendMail;

	/**
	 * Starts empty, so if init throws before assigning, nothing gets scheduled rather than
	 * iterating a null list.
	 */
	private List<Report> reportList = new ArrayList<Report>();

	public static void main(String[] args) {
		ReportServer reportServer = new ReportServer();
		reportServer.startServer();
	}

	public ReportServer() {
		// Default group name, no shared start time (each report uses its own configured time) and
		// no mail thread.
		this(DEFAULT_GROUP_NAME, null, DEFAULT_SEND_MAIL);
	}

	/**
	 * @param schedulerGroupName
	 *            调度组名称
	 * @param executeDateTime
	 *            执行时间，统一指定执行的时间,为空时采用默认配置的时间
	 */
	public ReportServer(String schedulerGroupName, Date executeDateTime) {
		this(schedulerGroupName, executeDateTime, DEFAULT_SEND_MAIL);
	}

	/**
	 * @param schedulerGroupName
	 *            调度组名称
	 * @param executeDateTime
	 *            执行时间，统一指定执行的时间,为空时采用默认配置的时间
	 * @param needSendMail
	 *            是否启动邮件服务发送报表内容
	 */
	public ReportServer(String schedulerGroupName, Date executeDateTime,
			boolean needSendMail) {
		this.schedulerGroupName = schedulerGroupName;
		this.executeDateTime = executeDateTime;
		this.needSendMail = needSendMail;

		// 加载配置
		init();

		// 启动邮件发送服务
		startEmailServer();
	}

	/**
	 * 启动报表程序
	 */
	public void startServer() {

		// Each call replaces the scheduler and builder with fresh ones.
		reportJobScheduler = JobScheduler.newScheduler();

		schedulerBuilder = new ReportSchedulerBuilder(reportJobScheduler);

		reloadReportSchedulers(schedulerGroupName, executeDateTime,
				needSendMail);
	}

	/**
	 * 初始化配置文件
	 */
	private void init() {

		try {

			// 加载系统配置、参数信息
			ReportRuntime.initAll(new XMLReportConfigProvider());

			reportList = ReportRuntime.getReportList();

		} catch (Exception e) {
			log.error("初始化报表服务异常。", e);
		}

	}

	/**
	 * 启动邮件发送服务
	 */
	private void startEmailServer() {

		if (needSendMail) {
			new EMailServer().start();
			log.info("启动邮件发送线程。");
		}

	}

	/**
	 * 重新加载所有定时调度服务
	 * 
	 * @param groupName
	 *            调度组名称
	 * @param executeDateTime
	 *            执行时间，统一指定执行的时间,为空时采用默认配置的时间
	 * @param needSendMail
	 *            是否启动邮件服务发送报表内容
	 */
	public void reloadReportSchedulers(String groupName,
			Date executeDateTime, boolean needSendMail) {
		// A null group name falls back to the default before any cancelling or scheduling.
		if (groupName == null) {

			groupName = DEFAULT_GROUP_NAME;
		}
		// 取消原调度计划
		cancellAll();
		// Updated only after cancellAll has removed the previous group's jobs, so the next cancel
		// targets this new group.
		schedulerGroupName = groupName;

		// 创建新的调度计划
		schedulerBuilder.loadShedulerGroup(reportList, executeDateTime,
				groupName);
	}

	/**
	 * 取消原调度组
	 */
	public void cancellAll() {
		log.info("===================取消原计划,等待重新调度======================");

		// Cancels the group last scheduled: the constructor's, or the name last passed to
		// reloadReportSchedulers.
		if (schedulerGroupName == null) {
			schedulerGroupName = DEFAULT_GROUP_NAME;
		}

		// Throws if startServer has not yet created the scheduler.
		reportJobScheduler.cancelAll(schedulerGroupName);
	}

}
