/*
 * Contract for downloading a report file over FTP, using the FTP settings it shares with uploads.
 */
package com.nordano.commons.report.handler;

import com.nordano.commons.communication.ftp.FtpInfo;

import java.io.File;

/**
 * @类功能说明：报表FTP下载处理虚拟类
 */
public interface IFtpDownloadHandler {
	
	/**
	 * 上传和下载共用一个FTP配置信息。
	 */
	public FtpInfo getFtpInfo();
	
	
	public boolean  downloadReport(File reportFile,String remotePath);
}
