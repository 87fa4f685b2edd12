/*
 * Static registry that loads the report configuration and makes it available to the rest of the
 * report code, together with the providers it names and two maps of global values. initAll reads
 * the configuration from the given provider, or from an XMLReportConfigProvider when none is
 * given. It then builds each provider by reflection from a class name in the configuration and
 * fills the global config and parameter maps. getConfig loads lazily through initAll(null) on
 * first use. The provider and map getters do not trigger loading, so they return null or empty
 * maps until initialization has run.
 */
package com.nordano.commons.report;

import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.config.ReportConfig;
import com.nordano.commons.report.config.ReportConfigItem;
import com.nordano.commons.report.provider.DefaultAuthorityProvider;
import com.nordano.commons.report.provider.DefaultConfigProvider;
import com.nordano.commons.report.provider.GlobalParameterProvider;
import com.nordano.commons.report.provider.IAuthorityProvider;
import com.nordano.commons.report.provider.IConfigurationProvider;
import com.nordano.commons.report.provider.IParameterProvider;
import com.nordano.commons.report.provider.IReportConfigProvider;
import com.nordano.commons.report.provider.XMLReportConfigProvider;
import com.nordano.commons.report.spring.ISpringContextProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportRuntime {

	private static Log logger = LogFactory.getLog(ReportRuntime.class);

	/**
	 * Null until initAll runs; getConfig treats null as the signal to load.
	 */
	private static ReportConfig reportConfig;

	/**
	 * initAll adds entries with putAll and never clears the map, so a second call overwrites keys
	 * with the same name and keeps all other entries.
	 */
	private static Map<String, Object> globalParams = new HashMap<String, Object>();

	private static Map<String, Object> globalConfigs = new HashMap<String, Object>();

	private static IConfigurationProvider configurationProvider;

	/**
	 * Stays null when the configuration names no Spring context provider class, or when that class
	 * cannot be created.
	 */
	private static ISpringContextProvider springContextProvider;

	private static IParameterProvider parameterProvider;
	
	private static IAuthorityProvider authorityProvider;

	private ReportRuntime() {
	}

	/**
	 * reportConfig is assigned first so that the getConfig calls in the helpers below read this
	 * configuration.
	 */
	public static void initAll(IReportConfigProvider reportConfigProvider) {
		if (reportConfigProvider != null) {
			reportConfig = reportConfigProvider.getReportConfig();
		} else {
			reportConfig = new XMLReportConfigProvider().getReportConfig();
		}
		configurationProvider = initConfigurationProvider();
		springContextProvider = initSpringContextProvider();
		parameterProvider = initParameterProvider();
		authorityProvider = initAuthorityProvider();
		
		// Global configurations and global parameters both go through parseParameters, so items of
		// type Url, Class and text are converted the same way in both maps.
		Map<String, Object> globoalConfig = parseParameters(getConfig()
				.getGlogalConfigurations());
		getGlobalConfigs().putAll(globoalConfig);

		Map<String, Object> globoalParam = parseParameters(getConfig()
				.getGlogalParameters());
		getGlobalParams().putAll(globoalParam);
	}

	/**
	 * Reads a class name from the configuration and falls back to DefaultConfigProvider when the
	 * name is null or blank. Otherwise it loads the class by name and calls its no-argument
	 * constructor.
	 */
	private static IConfigurationProvider initConfigurationProvider() {
		IConfigurationProvider configurationProvider = null;
		String providerClazz = getConfig().getGlogalConfigurationProvider() == null ? null
				: getConfig().getGlogalConfigurationProvider().getName();
		if (providerClazz == null || providerClazz.trim().equals("")) {
			return new DefaultConfigProvider();
		}
		try {
			Class<?> clazz = Class.forName(providerClazz);
			// A class that does not implement the interface throws ClassCastException here; it is
			// caught by the same handler and also falls back to the default.
			configurationProvider = (IConfigurationProvider) clazz.newInstance();
		} catch (Exception e) {
			logger.error("实例化报表全局配置异常,读取默认配置", e);
			configurationProvider = new DefaultConfigProvider();
		}
		
		return configurationProvider;
	}

	/**
	 * Unlike the other helpers, this one has no default: a missing name, or a class that fails to
	 * load, instantiate or cast, leaves the result null.
	 */
	private static ISpringContextProvider initSpringContextProvider() {
		ISpringContextProvider springContextProvider = null;
		String providerClazz = getConfig().getSpringContextProvider() == null ? null
				: getConfig().getSpringContextProvider().getName();
		if (providerClazz == null || providerClazz.trim().equals("")) {
			return springContextProvider;
		}
		try {
			Class<?> clazz = Class.forName(providerClazz);
			springContextProvider = (ISpringContextProvider) clazz.newInstance();
		} catch (Exception e) {
			logger.error("实例化Spring配置异常。", e);
		}
		return springContextProvider;
	}

	/**
	 * Falls back to GlobalParameterProvider when the name is blank or the class fails to load,
	 * instantiate or cast.
	 */
	private static IParameterProvider initParameterProvider() {
		IParameterProvider paramProvider = null;
		String providerClazz = getConfig().getGlogalParameterProvider() == null ? null
				: getConfig().getGlogalParameterProvider().getName();
		if (providerClazz == null || providerClazz.trim().equals("")) {
			return new GlobalParameterProvider();
		}
		try {
			Class<?> clazz = Class.forName(providerClazz);
			paramProvider = (IParameterProvider) clazz.newInstance();
		} catch (Exception e) {
			logger.error("实例化报表参数异常。", e);
			paramProvider = new GlobalParameterProvider();
		}
		return paramProvider;
	}
	
	/**
	 * Same pattern as the other helpers, with DefaultAuthorityProvider as the fallback.
	 */
	private static IAuthorityProvider initAuthorityProvider() {
		IAuthorityProvider authorityProvider = null;
		String providerClazz = getConfig().getAuthorityProvider() == null ? null
				: getConfig().getAuthorityProvider().getName();
		if (providerClazz == null || providerClazz.trim().equals("")) {
			return new DefaultAuthorityProvider();
		}
		try {
			Class<?> clazz = Class.forName(providerClazz);
			authorityProvider = (IAuthorityProvider) clazz.newInstance();
		} catch (Exception e) {
			logger.error("实例化报表参数异常。", e);
			authorityProvider = new DefaultAuthorityProvider();
		}
		return authorityProvider;
	}

	public static List<Report> getReportList() {
		return getConfig().getReportList();
	}

	/**
	 * Compares IDs ignoring case and returns the first match in list order. Returns null when
	 * nothing matches, and also when the search throws, for example on a null report list or a
	 * report with a null ID; such exceptions are logged.
	 */
	public static Report getReport(String reportID) {
		try {
			List<Report> reportList = getConfig().getReportList();
			for (Report report : reportList) {
				if (report.getId().equalsIgnoreCase(reportID)) {
					return report;
				}
			}
		} catch (Exception e) {
			logger.error("获取报表信息异常。", e);
		}
		return null;
	}

	public static IConfigurationProvider getConfigurationProvider() {
		return configurationProvider;
	}

	public static ISpringContextProvider getSpringContextProvider() {
		return springContextProvider;
	}

	public static IParameterProvider getParameterProvider() {
		return parameterProvider;
	}

	public static IAuthorityProvider getAuthorityProvider() {
		return authorityProvider;
	}

	/**
	 * Converts configuration items into name/value pairs according to their type, compared
	 * ignoring case. Url is resolved with GlobalParameterProvider.class.getResource, so a value
	 * without a leading slash is looked up relative to that class's package, and a missing
	 * resource stores null. Class creates an instance with the named class's no-argument
	 * constructor. Text, a null type or any other type keeps the raw string. For example, a CLASS
	 * item whose value is java.util.HashMap yields a new empty HashMap under its name. A later
	 * item with the same name overwrites an earlier one.
	 */
	private static Map<String, Object> parseParameters(
			List<ReportConfigItem> glogalParameters) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// A null item list yields an empty map.
		if (glogalParameters != null) {
			for (ReportConfigItem reportConfigItem : glogalParameters) {
				if (reportConfigItem.getType() != null
						&& !reportConfigItem.getType().equalsIgnoreCase("text")) {
					if (reportConfigItem.getType().equalsIgnoreCase("Url")) {
						paramMap.put(
								reportConfigItem.getName(),
								GlobalParameterProvider.class.getResource(reportConfigItem
										.getValue()));
					} else if (reportConfigItem.getType().equalsIgnoreCase(
							"Class")) {
						try {
							Class<?> clazz = Class.forName(reportConfigItem
									.getValue());
							Object obj = clazz.newInstance();
							paramMap.put(reportConfigItem.getName(), obj);
						} catch (ClassNotFoundException e) {
							logger.error("[" + reportConfigItem.getName()
									+ "]类参数Class"
									+ reportConfigItem.getValue() + " 不存在。");
						} catch (Exception e) {
							logger.error("[" + reportConfigItem.getName()
									+ "]类参数Class"
									+ reportConfigItem.getValue() + " 实例化异常。",
									e);
						}
					} else {
						paramMap.put(reportConfigItem.getName(),
								reportConfigItem.getValue());
					}

				} else {
					paramMap.put(reportConfigItem.getName(),
							reportConfigItem.getValue());
				}

			}

		}

		return paramMap;
	}

	public static Map<String, Object> getGlobalParams() {
		return globalParams;
	}

	public static Map<String, Object> getGlobalConfigs() {
		return globalConfigs;
	}

	/**
	 * Synchronized on the class, so two threads calling this first do not both start initAll from
	 * here; direct calls to initAll do not take this lock.
	 */
	public static synchronized ReportConfig getConfig() {
		if (reportConfig == null) {
			initAll(null);
		}
		return reportConfig;
	}

}
