/*
 * Root of the report configuration, mapped from a "ReportConfig" element. It holds provider
 * entries for the Spring context, global configurations, global parameters and authority checks.
 * It also holds lists of global configuration items, global parameters and global actions, and the
 * Reports tree. getReportList flattens that tree into one list of Report objects through Reports.
 * Every alias must match the XML element names exactly, including the "Glogal" spelling.
 */
package com.nordano.commons.report.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("ReportConfig")
public class ReportConfig {
	@XStreamAlias("SpringContextProvider")
	private ReportConfigItem springContextProvider;
	/**
	 * The alias, with its "Glogal" spelling, is the element name looked for in the XML. Changing
	 * it stops existing files from filling this field.
	 */
	@XStreamAlias("GlogalConfigurationProvider")
	private ReportConfigItem glogalConfigurationProvider;// 全局配置获取器
	@XStreamAlias("GlogalConfigurations")
	private List<ReportConfigItem> glogalConfigurations;
	@XStreamAlias("GlogalParameterProvider")
	private ReportConfigItem glogalParameterProvider;
	@XStreamAlias("GlogalParameters")
	private List<ReportConfigItem> glogalParameters;
	/**
	 * Unlike the entries above, this alias is spelled "Global". The XML must use this exact name.
	 */
	@XStreamAlias("GlobalActions")
	private List<ReportAction> globalActions;
	/** 安全性校验 用户是否有执行权限 */
	@XStreamAlias("AuthorityProvider")
	private ReportConfigItem authorityProvider;
	@XStreamAlias("Reports")
	private Reports reports;

	/**
	 * 该方法返回所有报表，未配置报表时返回空列表
	 */
	public List<Report> getReportList() {
		// With no "Reports" element the field is null. A new empty list is returned so callers can
		// iterate without a null check, and a fresh list is made on each such call.
		if (reports == null) {
			return new ArrayList<Report>();
		} else {
			// Delegates the flattening of folders to Reports.getReportList.
			return reports.getReportList();
		}
	}

	public ReportConfigItem getSpringContextProvider() {
		return springContextProvider;
	}

	public void setSpringContextProvider(ReportConfigItem springContextProvider) {
		this.springContextProvider = springContextProvider;
	}

	public ReportConfigItem getGlogalConfigurationProvider() {
		return glogalConfigurationProvider;
	}

	public void setGlogalConfigurationProvider(ReportConfigItem glogalConfigurationProvider) {
		this.glogalConfigurationProvider = glogalConfigurationProvider;
	}

	public List<ReportConfigItem> getGlogalConfigurations() {
		return glogalConfigurations;
	}

	public void setGlogalConfigurations(List<ReportConfigItem> glogalConfigurations) {
		this.glogalConfigurations = glogalConfigurations;
	}

	public ReportConfigItem getGlogalParameterProvider() {
		return glogalParameterProvider;
	}

	public void setGlogalParameterProvider(ReportConfigItem glogalParameterProvider) {
		this.glogalParameterProvider = glogalParameterProvider;
	}

	public List<ReportConfigItem> getGlogalParameters() {
		return glogalParameters;
	}

	public void setGlogalParameters(List<ReportConfigItem> glogalParameters) {
		this.glogalParameters = glogalParameters;
	}

	public List<ReportAction> getGlobalActions() {
		return globalActions;
	}

	public void setGlobalActions(List<ReportAction> globalActions) {
		this.globalActions = globalActions;
	}

	public ReportConfigItem getAuthorityProvider() {
		return authorityProvider;
	}

	public void setAuthorityProvider(ReportConfigItem authorityProvider) {
		this.authorityProvider = authorityProvider;
	}

	public Reports getReports() {
		return reports;
	}

	public void setReports(Reports reports) {
		this.reports = reports;
	}
}
