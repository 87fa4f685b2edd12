/*
 * Builds a ReportConfig by reading XML with XStream. It first tries ReportConfig.xml from the user
 * resource path and falls back to DefaultReportConfig.xml when that lookup throws or yields null.
 * Any later failure is logged and the empty ReportConfig created up front is returned. The stream
 * is closed in the finally block whichever path was taken.
 */
package com.nordano.commons.report.provider;

import com.nordano.commons.report.config.ReportConfig;
import com.nordano.commons.config.ConfigHelper;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Description: 报表配置辅助类
 * 
 */
public class XMLReportConfigProvider implements IReportConfigProvider {

	private Logger logger = Logger.getLogger(XMLReportConfigProvider.class);

	public ReportConfig getReportConfig() {

		// Starts as an empty config, so a failed read still returns a non-null object.
		ReportConfig rc = new ReportConfig();
		InputStream in = null;
		try {
			String configFileName = "ReportConfig.xml";

			try {
				in = ConfigHelper.getUserResourceAsStream("/" + configFileName);
			} catch (Exception e) {
				logger.warn("配置文件：ReportConfig.xml 不存在，读取默认配置文件");
			}
			if (in == null) {
				logger.warn("配置文件：ReportConfig.xml 不存在，读取默认配置文件");
				in = ConfigHelper.getUserResourceAsStream("/DefaultReportConfig.xml");
			}
			XStream xstream = new XStream(new DomDriver());
			// Registers ReportConfig's XStream annotations before parsing, so the XML element
			// names map onto its fields.
			xstream.processAnnotations(new Class[] { ReportConfig.class });
			rc = (ReportConfig) xstream.fromXML(in);
		} catch (Exception e) {
			logger.error("", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error("", e);
				}
			}
		}
		return rc;
	}
}
