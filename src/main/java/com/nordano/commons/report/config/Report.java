/*
 * Describes one report as read from a "Report" element: identifying and naming attributes, a
 * template, a data source, a parameter provider class name, and nested Parameters, Actions,
 * SchedulerAction and Email entries. Start and end dates, the report file and the logger carry no
 * XStream annotation and are reached through setters. getLocalParameters builds the report's
 * parameter map. It first takes values from the provider class, if one is named, and then adds the
 * configured Parameters items on top of them.
 */
package com.nordano.commons.report.config;

import com.nordano.commons.report.provider.IParameterProvider;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlTransient;

import org.apache.log4j.Logger;

@XStreamAlias("Report")
public class Report {
	@XStreamAsAttribute
	private String id;
	@XStreamAsAttribute
	private String text;
	@XStreamAsAttribute
	private String dataSource;
	@XStreamAsAttribute
	private String template;
	@XStreamAsAttribute
	private String functionID;
	@XStreamAsAttribute
	private String type;
	@XStreamAsAttribute
	private String parameterClass;
	@XStreamAsAttribute
	private String parameterProvider;
	@XStreamAlias("Parameters")
	private List<ReportConfigItem> parameters;
	@XStreamAlias("Actions")
	private List<ReportAction> actions;
	@XStreamAlias("SchedulerAction")
	private SchedulerAction schedulerAction;
	@XStreamAlias("Email")
	private Email email;
	/**
	 * 保留实例数
	 */
	@XStreamAsAttribute
	private int instanceRetainNum;
	/**
	 * These fields have no XStream attribute or alias, unlike those above. They are read and
	 * written through the setters further down.
	 */
	@XmlTransient
	private Date startDate;
	@XmlTransient
	private Date endDate;
	@XmlTransient
	private File reportFile;
	/**
	 * Used only in getLocalParameters, to log a provider class that could not be loaded or used.
	 */
	@XmlTransient
	private Logger logger = Logger.getLogger(Report.class);// 日志对象

	/**
	 * 封装的获取参数方法。
	 * 
	 * @return Map
	 * */
	public Map<String, Object> getLocalParameters() {
		// A new map is built on each call, so callers may change it without touching this report.
		Map<String, Object> params = new HashMap<String, Object>();

		// A null or empty provider name skips reflection entirely, and only the configured items
		// are used.
		if (parameterProvider != null && !parameterProvider.equals("")) {
			try {
				// The named class needs a public no-argument constructor and must implement
				// IParameterProvider. Otherwise the exception, including ClassCastException, lands
				// in the catch below.
				Class<?> clazz = Class.forName(parameterProvider);
				IParameterProvider paramProvider = (IParameterProvider) clazz.newInstance();
				// If getParameters returns null, putAll throws NullPointerException. That is
				// caught and logged like any other failure.
				params.putAll(paramProvider.getParameters());
			} catch (Exception e) {
				// The failure is only logged. The method goes on, so the result still holds the
				// configured Parameters items.
				logger.error("参数类：" + parameterProvider + " 实例化失败。", e);
			}
		}

		// Items are put after the provider's values, so a name found in both keeps the item's
		// value. For example, provider {"region"="north"} plus an item region=south gives "south".
		// Among duplicate item names, the last one wins.
		if (parameters != null && !parameters.isEmpty()) {
			for (ReportConfigItem reportConfigItem : parameters) {
				params.put(reportConfigItem.getName(), reportConfigItem.getValue());
			}
		}

		return params;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getFunctionID() {
		return functionID;
	}

	public void setFunctionID(String functionID) {
		this.functionID = functionID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<ReportAction> getActions() {
		return actions;
	}

	public void setActions(List<ReportAction> actions) {
		this.actions = actions;
	}

	public void setParameters(List<ReportConfigItem> parameters) {
		this.parameters = parameters;
	}

	public List<ReportConfigItem> getParameters() {
		return parameters;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setParameterClass(String parameterClass) {
		this.parameterClass = parameterClass;
	}

	public String getParameterClass() {
		return parameterClass;
	}

	public void setEmail(Email email) {
		this.email = email;
	}

	public Email getEmail() {
		return email;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setParameterProvider(String parameterProvider) {
		this.parameterProvider = parameterProvider;
	}

	public String getParameterProvider() {
		return parameterProvider;
	}

	public void setSchedulerAction(SchedulerAction schedulerAction) {
		this.schedulerAction = schedulerAction;
	}

	public SchedulerAction getSchedulerAction() {
		return schedulerAction;
	}

	public void setInstanceRetainNum(int instanceRetainNum) {
		this.instanceRetainNum = instanceRetainNum;
	}

	public int getInstanceRetainNum() {
		return instanceRetainNum;
	}

	public File getReportFile() {
		return reportFile;
	}

	public void setReportFile(File reportFile) {
		this.reportFile = reportFile;
	}
}
