/*
 * Lists the generation history of one report. For each status record stored under the report's id,
 * it clones the Report from the request, fills in that run's start and end dates and the local
 * file, and returns the list as the response value. Local files sit under the configured local
 * path plus the record's remote directory; that directory is created when absent, and a missing
 * file is fetched through the configuration provider's FTP download handler. A failed download is
 * only logged, so an entry can point at a file that does not exist.
 */
package com.nordano.commons.report.swt.action;

import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.handler.IFtpDownloadHandler;
import com.nordano.commons.report.persistence.ReportServiceManager;
import com.nordano.commons.report.persistence.TReportStatus;
import com.nordano.commons.report.service.IReportStatusService;
import com.nordano.commons.report.thread.ReportRequest;
import com.nordano.commons.report.thread.ReportResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * 加载报表的生成记录，本地不存在的报表文件尝试从服务器下载。
 */
public class ReportTreeLoadAction extends ReportAction {		
	private Logger logger = Logger.getLogger(ReportTreeLoadAction.class);
	private String actionName;
	private boolean showProgress;
	private String progressText;
	private IFtpDownloadHandler ftpDownloadHandler;
	
	/**
	 * This is the only constructor, so the action name must be supplied when the action is
	 * created.
	 */
	public ReportTreeLoadAction(String actionName){
		this.actionName= actionName;
	}
	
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
		Report report = request.getValue(new Report());
        ReportResponse reportResponse = new ReportResponse();
        List<Report> reports = new ArrayList<Report>();
        try {
        	// If anything fails partway, the entries built so far are lost, because the list is
        	// only assigned on success; the response then carries the empty list.
        	reports = getReportResults(report);
		} catch (Exception e) {
			logger.error("",e);
		}
        reportResponse.setValue(reports);
		return reportResponse;
	}
    
    
	private List<Report> getReportResults(Report report) throws Exception{
		List<Report> reports = new ArrayList<Report>();
		IReportStatusService reportService = ReportServiceManager.getReportService();
		List<TReportStatus> list = reportService.findReportsByID(report.getId());
		File reportPath;
		for (TReportStatus reportStatus : list) {
			// Builds the local path, a slash and the remote directory; for example, a local path
			// of reports and a directory of daily/sales gives reports/daily/sales.
			reportPath = createNewFile(ReportRuntime.getConfigurationProvider().getLocalPath()+"/"+reportStatus.getRemoteDir());
			File localReportFile = new File(reportPath,reportStatus.getFileName()+reportStatus.getPostFix());
			// BeanUtils.cloneBean copies the properties into a new instance, so each entry gets
			// its own dates and file without changing the request's Report.
			Report reportItem = (Report)BeanUtils.cloneBean(report);
			reportItem.setStartDate(reportStatus.getStartTime());
			reportItem.setEndDate(reportStatus.getEndTime());
			reportItem.setReportFile(localReportFile);
			reports.add(reportItem);
			logger.debug("报表审计开始时间："+reportItem.getStartDate()+"--结束时间->"+reportItem.getEndDate());
			if(!checkFileExists(localReportFile,reportStatus.getRemoteDir())){
				logger.warn("从服务器下载报表<"+localReportFile.getName()+">失败，服务器不存在该报表或者FTP异常。");
			}
		}
		return reports;
	}

	/**
	 * Returns true at once when the file is on disk; otherwise the result is the outcome of the
	 * download, or false when the configuration provider has no FTP handler.
	 */
	private boolean checkFileExists(File localReportFile,String remoteWorkDir) {
		if (!localReportFile.exists()) {
			IFtpDownloadHandler ftpDownloadHandler = ReportRuntime.getConfigurationProvider().getFtpDownloadHandler();
			if(ftpDownloadHandler!=null){
				return ftpDownloadHandler.downloadReport(localReportFile,remoteWorkDir);
			}else{
				return false;
			}
		}else{
			return true;
		}
	}
    /**
     * 创建一个文件目录。
     */
    public  File createNewFile(String fileString) {
        File file= new File(fileString);
        // Exceptions thrown by exists or mkdirs, such as a SecurityException, are logged, and the
        // File is returned anyway.
        try {
            if (!file.exists() && file.mkdirs()) {
            	logger.info("创建文件 "+fileString+" 完成。");
            } else if (file.exists() || !file.mkdirs()) {
            }

        } catch (Exception e) {
        	logger.error("创建文件 "+fileString+" 失败。", e);
        }
        return file;
    }
	public IFtpDownloadHandler getFtpDownloadHandler() {
		return ftpDownloadHandler;
	}
	public void setFtpDownloadHandler(IFtpDownloadHandler ftpDownloadHandler) {
		this.ftpDownloadHandler = ftpDownloadHandler;
	}
	
}
