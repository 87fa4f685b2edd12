/*
 * Regenerates every configured report whose type is not realTime, for one date read from the
 * request through getValue, which is handed the current time. For each report it runs the Jasper
 * engine into the configured local path, saves a success or failure status through the report
 * status service, and writes a business log entry when a log service is set. All outcomes go into
 * one ReportResponse: each failed report adds an error, and the last message is added as
 * information when the method ends.
 */
package com.nordano.commons.report.swt.action;

import com.nordano.commons.report.ReportConstant;
import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.engine.NordanoJasperRunManager;
import com.nordano.commons.report.engine.NordanoReport;
import com.nordano.commons.report.engine.ReportEngineResult;
import com.nordano.commons.report.handler.IReportHandler;
import com.nordano.commons.report.persistence.ReportServiceManager;
import com.nordano.commons.report.persistence.TReportStatus;
import com.nordano.commons.report.service.IReportStatusService;
import com.nordano.commons.report.thread.ReportRequest;
import com.nordano.commons.report.thread.ReportResponse;
import com.nordano.commons.service.ILogService;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 批量重新生成报表动作，按请求中的日期重新生成所有非实时报表。
 */
public class ReportBatchRedoAction extends ReportAction {		
	private Logger logger = Logger.getLogger(ReportBatchRedoAction.class);

	/**
	 * Shadows the base class field, and the overridden accessors read and write this copy, so the
	 * base class's own fields stay unset for this action; the other shadowed fields work the same
	 * way.
	 */
	private String actionName;

	/**
	 * Optional; when it is null, business log entries are skipped.
	 */
	private ILogService logService;
	private boolean showProgress;
	private String progressText;
	private IReportHandler handler;
	@Override
	public String getActionName() {
		return actionName;
	}
	@Override
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	@Override
	public boolean isShowProgress() {
		return showProgress;
	}
	@Override
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
	@Override
	public String getProgressText() {
		return progressText;
	}
	@Override
	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}
	@Override
	public ReportResponse execute(ReportRequest request) {
        ReportResponse reportResponse = new ReportResponse();
        // Starts as the failure text, so an exception thrown before any report completes is
        // reported as a failure.
        String messages = "重新生成报表失败";
        try {
			Date redoDate = request.getValue(new Date());
			List<Report> reportList = ReportRuntime.getReportList();
			for(Report report:reportList){
				// The comparison ignores case, so realTime, REALTIME and realtime are all skipped;
				// a null type throws, which ends the whole run through the outer catch.
				if(report.getType().equalsIgnoreCase("realTime")){
					continue;
				}
				NordanoReport reportParameter = new NordanoReport(report,redoDate);
				String localPath = ReportRuntime.getConfigurationProvider().getLocalPath();
				ReportEngineResult reportEngineResult = NordanoJasperRunManager.runReport(reportParameter,localPath);
				
				try {
					IReportStatusService reportService = ReportServiceManager.getReportService();
					if(reportEngineResult.isCreateResult()){
						logger.debug("filePath: "+reportEngineResult.getFilePath());
						reportService.saveOrUpdateReport(new TReportStatus(report.getId(), reportEngineResult.getReportDate(), reportEngineResult.getStartTime(),reportEngineResult.getEndTime(),reportEngineResult.getFilePath(),reportEngineResult.getWorkDir(),reportEngineResult.getFileName(),ReportConstant.SCHEDULER_SUCCESSED,report.getText()+"计划成功。"));
						// Each report overwrites the message, so the information describes only the
						// last report processed; each failed report also adds an error.
						messages = "重新生成报表成功,"+reportEngineResult.getUploadInfo();
						if(logService!=null){
							logService.doBizLog("重新生成报表["+reportEngineResult.getFileName()+"]成功,"+reportEngineResult.getUploadInfo());
						}
					}else{
						reportService.saveOrUpdateReport(new TReportStatus(report.getId(), reportEngineResult.getReportDate(), reportEngineResult.getStartTime(), reportEngineResult.getEndTime(), reportEngineResult.getFilePath(),reportEngineResult.getWorkDir(),reportEngineResult.getFileName(), ReportConstant.SCHEDULER_FAILED,report.getText()+"计划失败。"));
						messages = "重新生成报表失败";
						reportResponse.addError("重新生成报表["+reportEngineResult.getFileName()+"]失败");
						if(logService!=null){
							logService.doBizErrorLog("重新生成报表["+reportEngineResult.getFileName()+"]失败");
						}
					}
				} catch (SQLException e) {
					// A failed status save is only logged; the loop goes on with the next report,
					// and the message and errors already set for this report stay in place.
					logger.error("  保存执行计划失败。", e);
				}
			}
        } catch (Exception e) {
        	// Any other exception stops the loop; reports processed before it keep their saved
        	// status, and the current message is recorded as an error.
        	reportResponse.addError(messages);
        	return reportResponse;
        }finally{
        	// Runs on both the normal and the exception path, including after the early return
        	// above, so the final message is always added as information.
        	reportResponse.addInformation(messages);
        }
		return reportResponse;
	}
	public void setHandler(IReportHandler handler) {
		this.handler = handler;
	}
	public IReportHandler getHandler() {
		return handler;
	}
	public ILogService getLogService() {
		return logService;
	}
	public void setLogService(ILogService logService) {
		this.logService = logService;
	}
}
