/*
 * Contract for reading report paths and FTP handlers, and for getting or setting arbitrary global
 * configuration entries by key. DefaultConfigProvider backs it with one static map.
 */
package com.nordano.commons.report.provider;

import com.nordano.commons.report.handler.IFtpDownloadHandler;
import com.nordano.commons.report.handler.IFtpUploadHandler;

/**
 * Description:配置提供接口
 * 
 */
public interface IConfigurationProvider {

	String getRemotePath();

	String getLocalPath();

	IFtpDownloadHandler getFtpDownloadHandler();

	IFtpUploadHandler getFtpUploadHandler();

	Object getGlobalConfig(String key);

	void setGlobalConfig(String key, Object value);
}
