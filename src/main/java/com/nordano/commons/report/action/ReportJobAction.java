/*
 * Runs one configured report through NordanoJasperRunManager and records the outcome as a
 * TReportStatus when a report status service is available. The outcome then becomes a
 * JobActionResult for the retry and email logic of AbstractReportAction. Success comes from the
 * engine result's isCreateResult flag, both in the status record and in the job result.
 */
package com.nordano.commons.report.action;

import com.nordano.commons.report.ReportConstant;
import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.engine.NordanoJasperRunManager;
import com.nordano.commons.report.engine.NordanoReport;
import com.nordano.commons.report.engine.ReportEngineResult;
import com.nordano.commons.report.persistence.ReportServiceManager;
import com.nordano.commons.report.persistence.TReportStatus;
import com.nordano.commons.report.service.IReportStatusService;

import java.io.File;
import java.net.URL;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportJobAction extends AbstractReportAction {

	public ReportJobAction(Report report) {
		super(report);
	}

	public ReportJobAction(Report report, int times, int interval) {
		super(report, times, interval);
	}

	private Log logger = LogFactory.getLog(ReportJobAction.class);

	@Override
	public JobActionResult excute() {
		ReportEngineResult reportEngineResult = new ReportEngineResult();
		// Global parameters are fetched from the parameter provider on every run, so changes in
		// the provider apply to the next run. Each run fills its own copy: runs of other reports
		// may fill at the same time, and the filler writes into the map.
		NordanoReport reportParam = new NordanoReport(report);

		Map<String, Object> reportGlobalParams = ReportRuntime
				.getParameterProvider().getParameters();
		reportParam.setReportGlobalParams(new HashMap<String, Object>(reportGlobalParams));
		reportEngineResult = NordanoJasperRunManager.runReport(reportParam);
		IReportStatusService reportService = ReportServiceManager
				.getReportService();
		// When ReportServiceManager provides no service, no status is stored, but the job result
		// is still built below.
		if (reportService != null) {
			try {
				if (reportEngineResult.isCreateResult()) {
					logger.debug("filePath: " + reportEngineResult.getFilePath());
					// Both branches store the same engine fields and differ only in the status
					// code and the message suffix. The report's ID and text are read here, so a
					// null report throws and executeAction marks the run as failed.
					reportService.saveOrUpdateReport(new TReportStatus(
							report.getId(), reportEngineResult.getReportDate(),
							reportEngineResult.getStartTime(), reportEngineResult
									.getEndTime(), reportEngineResult.getFilePath(), reportEngineResult
									.getWorkDir(), reportEngineResult.getFileName(),
									ReportConstant.SCHEDULER_SUCCESSED, report
											.getText()
											+ "计划成功。"));
				} else {
					reportService.saveOrUpdateReport(new TReportStatus(
							report.getId(), reportEngineResult.getReportDate(),
							reportEngineResult.getStartTime(), reportEngineResult
									.getEndTime(), reportEngineResult.getFilePath(),
									reportEngineResult.getWorkDir(),
									reportEngineResult.getFileName(),
									ReportConstant.SCHEDULER_FAILED, report.getText()
											+ "计划失败。"));
				}
			} catch (SQLException e) {
				// A SQLException from the save is logged and does not change the job result; any
				// other exception propagates to executeAction, which marks the run as failed.
				logger.error("  保存执行计划失败。", e);
			}
		}

		JobActionResult jobResult = new JobActionResult();
		jobResult.setFilePath(reportEngineResult.getFilePath());
		// The message is fixed text followed by a success or failure suffix, matching the
		// isCreateResult flag used just below.
		jobResult.setMessage("AFC车站级报表执行结果"
				+ (reportEngineResult.isCreateResult() ? "成功。" : "失败。"));
		jobResult.setSuccessful(reportEngineResult.isCreateResult());
		return jobResult;
	}

	/**
	 * Differs from the base version in the email fields: the subject is the action name, which is
	 * the report text unless renamed, and the result message becomes the body.
	 */
	@Override
	public void afterAction(JobActionResult result) {
		if (report == null) {
			logger.debug("Report对象为空，不默认发送邮件。");
			return;
		}
		File file = null;
		try {
			URL url = new URL(result.getFilePath());
			file = new File(url.getFile());
		} catch (Exception e) {
			logger.warn("附件文件不存在。");
		}
		sendEmail(result.isSuccessful(), report, getActionName(), result
				.getMessage(), file);
	}
}
