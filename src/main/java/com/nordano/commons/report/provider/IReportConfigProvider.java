/*
 * Contract for producing a ReportConfig object from some source.
 */
package com.nordano.commons.report.provider;

import com.nordano.commons.report.config.ReportConfig;

/**
 * Description: 配置提供Provider
 */
public interface IReportConfigProvider {
	ReportConfig getReportConfig();
}
