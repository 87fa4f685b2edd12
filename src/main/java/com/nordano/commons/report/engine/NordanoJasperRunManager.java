/*
 * Runs one report in two steps: ReportGenerator writes the PDF under a root directory, then the
 * file is handed to an FTP upload handler and the outcome is stored on the result as an upload
 * status code. The overloads differ only in the root directory (the JVM temp directory or a given
 * path) and in whether the handler comes from the runtime configuration provider or the caller.
 */
package com.nordano.commons.report.engine;

import com.nordano.commons.report.ReportConstant;
import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.handler.IFtpUploadHandler;
import com.nordano.commons.report.provider.IConfigurationProvider;

import org.apache.log4j.Logger;

/**
 * 
 * 报表运行控制器 1.生成报表 2.上传报表 上面两步通过runReport方法进行控制
 * 
 */
public class NordanoJasperRunManager {

	private static Logger logger = Logger.getLogger(NordanoJasperRunManager.class);
	/**
	 * Read once, when the class is loaded, from the java.io.tmpdir system property.
	 */
	private static String tempPath = System.getProperty("java.io.tmpdir");

	/**
	 * 生成报表或者不生成报表，上传或者不上传报表，在此处通过控制报表类型以及上传服务器来控制
	 * 1.根据报表类型采用不同日期生成生成目录(日按日期生成到月目录,月按月份生成到年目录)
	 * 2.上传报表到ftp服务器
	 */
	public static ReportEngineResult runReport(NordanoReport reportParameter) {
		ReportGenerator reportGenerator = new ReportGenerator(reportParameter);
		ReportEngineResult reportEngineResult = reportGenerator.generatePDFReport(tempPath);

		IConfigurationProvider configurationProvider = ReportRuntime.getConfigurationProvider();
		// A missing configuration provider counts the same as an unconfigured handler and leads to
		// NOT_UPLOAD_NEED.
		IFtpUploadHandler ftpUploadHandler = configurationProvider == null ? null : configurationProvider.getFtpUploadHandler();
		// Upload is attempted whatever createResult says; the file path is the file: URL string
		// that ReportGenerator stored.
		short uploadStatus = uploadReport(reportEngineResult.getWorkDir(), reportEngineResult.getFilePath(), ftpUploadHandler);
		reportEngineResult.setUploadStatus(uploadStatus);
		return reportEngineResult;
	}
	
	public static ReportEngineResult runReport(NordanoReport reportParameter,String path) {
		ReportGenerator reportGenerator = new ReportGenerator(reportParameter);
		ReportEngineResult reportEngineResult = reportGenerator.generatePDFReport(path);

		IConfigurationProvider configurationProvider = ReportRuntime.getConfigurationProvider();
		IFtpUploadHandler ftpUploadHandler = configurationProvider == null ? null : configurationProvider.getFtpUploadHandler();
		short uploadStatus = uploadReport(reportEngineResult.getWorkDir(), reportEngineResult.getFilePath(), ftpUploadHandler);
		reportEngineResult.setUploadStatus(uploadStatus);
		return reportEngineResult;
	}

	/**
	 * A null handler here means the upload is skipped with NOT_UPLOAD_NEED.
	 */
	public static ReportEngineResult runReport(NordanoReport reportParameter,IFtpUploadHandler ftpUploadHandler) {
		ReportGenerator reportGenerator = new ReportGenerator(reportParameter);
		ReportEngineResult reportEngineResult = reportGenerator.generatePDFReport(tempPath);

		short uploadStatus = uploadReport(reportEngineResult.getWorkDir(), reportEngineResult.getFilePath(), ftpUploadHandler);
		reportEngineResult.setUploadStatus(uploadStatus);

		return reportEngineResult;
	}

	/**
	 * 上传报表，未配置上传处理器时返回-1，上传成功返回0，失败返回1
	 * 
	 * @param workDir
	 * @param reportFile
	 * @param ftpUploadHandler
	 */
	public static Short uploadReport(String workDir, String reportFile, IFtpUploadHandler ftpUploadHandler) {
		// Stays false unless the handler returns true, so an exception from the handler yields
		// UPLOAD_FAILED.
		boolean uploadstat = false;
		try {
			if(ftpUploadHandler==null){
				logger.warn("未配置FTP信息，不需要上传。");
				return ReportConstant.NOT_UPLOAD_NEED;
			}
			uploadstat = ftpUploadHandler.uploadReport(reportFile,workDir);
		} catch (Exception e) {
			logger.error("上传报表失败。",e);
		}
		return uploadstat?ReportConstant.UPLOAD_SUCCESSED:ReportConstant.UPLOAD_FAILED;
	}
}
