/*
 * Contract for uploading a report, given as a path string, over FTP with the shared FTP settings.
 */
package com.nordano.commons.report.handler;

import com.nordano.commons.communication.ftp.FtpInfo;

/**
 * @类功能说明：报表FTP上传处理虚拟类
 */
public interface IFtpUploadHandler {

	/**
	 * 上传和下载共用一个FTP配置信息。
	 */
	public FtpInfo getFtpInfo();
	
	
	public boolean uploadReport(String reportFile,String remotePath);
}
