/*
 * Serves report configuration from the map that ReportRuntime.getGlobalConfigs returns. The static
 * initializer stores that map once, at class load, so every instance reads and writes the same
 * map. A setGlobalConfig call from one caller is therefore seen by all others.
 */
package com.nordano.commons.report.provider;

import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.handler.IFtpDownloadHandler;
import com.nordano.commons.report.handler.IFtpUploadHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Description:默认配置提供类
 * 
 */
public class DefaultConfigProvider implements IConfigurationProvider {

	private static Log logger = LogFactory.getLog(DefaultConfigProvider.class);

	private static Map<String, Object> mapConfigurations = new HashMap<String, Object>();

	static {
		mapConfigurations = ReportRuntime.getGlobalConfigs();

	}

	public String getLocalPath() {
		// Concatenating with an empty string turns a missing key into the text "null" rather than
		// a null reference.
		return mapConfigurations.get("LocalPath") + "";
	}

	public String getRemotePath() {
		return mapConfigurations.get("RemotePath") + "";
	}

	public IFtpDownloadHandler getFtpDownloadHandler() {
		// Returns null when the key is absent; a stored value of another type fails the cast.
		return (IFtpDownloadHandler) mapConfigurations.get("FtpDownloadProvider");
	}

	public IFtpUploadHandler getFtpUploadHandler() {
		return (IFtpUploadHandler) mapConfigurations.get("FtpUploadProvider");
	}

	public Object getGlobalConfig(String key) {
		return mapConfigurations.get(key);
	}

	public void setGlobalConfig(String key, Object value) {
		mapConfigurations.put(key, value);
	}

}
