/*
 * Produces one PDF report. The data provider class named in the report configuration is
 * instantiated by reflection and given the shared global parameter map, and its data source also
 * fixes the run's time range. The work directory, file name and TransDate parameter are then
 * derived from the report type and date, and JasperReports fills the classpath template into a PDF
 * written under the given root directory. Each step's outcome is recorded on the returned
 * ReportEngineResult, which is returned even when a step fails.
 */
package com.nordano.commons.report.engine;

import com.nordano.commons.io.FileUtil;
import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.datasource.NordanoAbstractBeanDataSourceProvider;
import com.nordano.commons.report.datasource.NordanoJRBeanCollectionDataSource;
import com.nordano.commons.report.provider.IParameterProvider;
import com.nordano.commons.util.lang.DateTimeUtil;

import java.io.File;
import java.util.Date;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperRunManager;
import net.sf.jasperreports.engine.data.JRAbstractBeanDataSourceProvider;

import org.apache.log4j.Logger;

/**
 * 
 * 报表引擎内部实现类，在此类内部将实例化数据源类（DataProvider），并生成用静态模板生成PDF文件
 * 
 */
public class ReportGenerator {

	private Logger logger = Logger.getLogger(ReportGenerator.class);

	/**
	 * 当前报表的参数
	 */
	public NordanoReport reportParameter;

	public ReportGenerator(NordanoReport reportParameter) {
		this.reportParameter = reportParameter;
	}

	/**
	 * 生成一个PDF报表文件
	 * 
	 * @param filePath 报表文件的根目录
	 * @return 返回报表引擎执行结果
	 */
	public ReportEngineResult generatePDFReport(String filePath) {

		// Returned in every case; fields whose step failed stay null or false.
		ReportEngineResult reportEngineResult = new ReportEngineResult();
		String workDir = null;
		String fileName = null;
		Report report = reportParameter.getReport();

		// A fully qualified class name, loaded by reflection in createJasperData.
		String dataSourceProvider = report.getDataSource();
		Date reportDate = reportParameter.getReportDate();

		// 未指定全局参数表时，取ParameterProvider中生成的全局参数表
		Map<String, Object> reportGlobalParams = reportParameter.getReportGlobalParams();
		// The map taken from the parameter provider is stored back on reportParameter so that
		// createJasperData and the TransDate writes below use that same map object.
		if (reportGlobalParams == null) {
			reportGlobalParams = ReportRuntime.getParameterProvider().getParameters();
			reportParameter.setReportGlobalParams(reportGlobalParams);
		}
		JRDataSource data = null;
		try {
			// On failure the error is logged, data stays null, the times get the report date's range
			// as below, and createPDFReport then returns false.
			data = createJasperData(dataSourceProvider, reportParameter);
			if (data instanceof NordanoJRBeanCollectionDataSource) {
				NordanoJRBeanCollectionDataSource isigmaData = (NordanoJRBeanCollectionDataSource) data;
				reportEngineResult.setStartTime(isigmaData.getBeginTime());
				reportEngineResult.setEndTime(isigmaData.getEndTime());
				// Reread because the provider got reportParameter and may have changed its report
				// date while building the data.
				reportDate = reportParameter.getReportDate();// 数据源生成后重新取报表日期。
			} else {
				// 根据报表日期生成默认的时间范围
				if (reportDate == null)
					reportDate = new Date();
				// Without an Nordano data source the range defaults to the begin and end of the
				// report date.
				reportEngineResult.setStartTime(DateTimeUtil.beginDate(reportDate));
				reportEngineResult.setEndTime(DateTimeUtil.endDate(reportDate));
			}
		} catch (Exception e1) {
			logger.error("",e1);
			// Same fallback range as the non-Nordano branch, so the start and end times are set
			// even when creating the data fails.
			if (reportDate == null)
				reportDate = new Date();
			reportEngineResult.setStartTime(DateTimeUtil.beginDate(reportDate));
			reportEngineResult.setEndTime(DateTimeUtil.endDate(reportDate));
		}

		// 未指定报表日期时取当前日期
		if (reportDate == null)
			reportDate = new Date();

		// 以functionID作为报表目录
		String functionID = report.getFunctionID();
		String reportName = report.getText();
		// Each branch below overwrites this value.
		int reportInt = 19700101;

		// 根据reportType生成不同报表目录
		if (report.getType().trim().equalsIgnoreCase("daily")) {
			// 日报表按月生成目录
			workDir = functionID + "/" + DateTimeUtil.formatDateToString(reportDate, "yyyyMM");
			// Writes TransDate into the shared global map, which therefore must be mutable and
			// non-null; the template gets it in the matching date pattern.
			reportGlobalParams.put("TransDate", DateTimeUtil.formatDateToString(reportDate, "yyyy-MM-dd"));
			fileName = reportName + DateTimeUtil.formatDateToString(reportDate, "yyyyMMdd");
			reportInt = Integer.valueOf(DateTimeUtil.formatDateToString(reportDate, "yyyyMMdd"));
		} else if (report.getType().trim().equalsIgnoreCase("monthly")) {
			// 月报表按年生成目录
			workDir = functionID + "/" + DateTimeUtil.formatDateToString(reportDate, "yyyy");
			reportGlobalParams.put("TransDate", DateTimeUtil.formatDateToString(reportDate, "yyyy-MM"));
			fileName = reportName + DateTimeUtil.formatDateToString(reportDate, "yyyyMM");
			reportInt = Integer.valueOf(DateTimeUtil.formatDateToString(reportDate, "yyyyMM"));
		} else {
			// 每个功能模块下面每年生成一个目录。
			workDir = functionID + "/" + DateTimeUtil.formatDateToString(reportDate, "yyyy");
			reportGlobalParams.put("TransDate", DateTimeUtil.formatDateToString(reportDate, "yyyy"));
			fileName = reportName + DateTimeUtil.formatDateToString(reportDate, "yyyy");
			reportInt = Integer.valueOf(DateTimeUtil.formatDateToString(reportDate, "yyyy"));
		}

		try {
			// The final PDF path is root/functionID/period/fileName.pdf.
			filePath = filePath + "/" + workDir;
			boolean successful = createPDFReport(report.getTemplate(), filePath + "/" + fileName + ".pdf", data, reportGlobalParams);
			reportEngineResult.setCreateResult(successful);
			reportEngineResult.setWorkDir(workDir);
			// Stored as a file: URL string, and this is the value later passed to the upload
			// handler.
			reportEngineResult.setFilePath(new File(filePath,fileName+".pdf").toURL()+"");//报表的路径
			reportEngineResult.setFileName(fileName);
			reportEngineResult.setReportDate(reportInt);
		} catch (Exception e) {
			logger.error("",e);
		}

		return reportEngineResult;

	}

	/**
	 * 生成报表使用的数据源
	 * 
	 * @param dataSourceClass 数据源代码类
	 * @param reportParameter 报表参数
	 * @throws Exception
	 */
	public JRDataSource createJasperData(String dataSourceClass, NordanoReport reportParameter) throws Exception {
		JRDataSource data = null;
		Map<String, Object> reportGlobalParams = reportParameter.getReportGlobalParams();
		// The class needs a public no-arg constructor; loading or instantiation failures propagate
		// to generatePDFReport's catch.
		Class<?> providerClass = Class.forName(dataSourceClass);
		// 报表单独配置的local参数最后写入，优先级最高
		Map<String, Object> reportLocalParams = reportParameter.getReport().getLocalParameters();
		Object dataSource = providerClass.newInstance();

		// Local parameters are merged only for providers that implement IParameterProvider; they
		// are applied after the provider's own map, so on equal keys they win.
		if (dataSource instanceof IParameterProvider) {
			//如果数据源类实现了IParameterProvider,则允许获得传入报表的参数,以及在内部添加参数(比如开始,结束时间,机构信息等).
			IParameterProvider dsrc = (IParameterProvider) dataSource;
			// 将参数表给数据源生成器,以便生成器将数据生成过程中有用的信息传递回来写到global参数表里面.(比如开始,结束时间,机构信息等)
			dsrc.setParameters(reportGlobalParams);
			// 取得数据源生成过程中生成的global参数.(比如开始,结束时间,机构信息等)
			Map<String, Object> params = dsrc.getParameters();
			if (params != null) {
				// For an NordanoAbstractBeanDataSourceProvider this is the same map, and later
				// setGlobalParam calls inside createDataSource write straight into it.
				reportGlobalParams.putAll(params);
			}
			//报表单独配置的参数
			if (reportLocalParams != null)
				reportGlobalParams.putAll(reportLocalParams);
		}

		if (dataSource instanceof NordanoAbstractBeanDataSourceProvider) {
			NordanoAbstractBeanDataSourceProvider dataSourceProvider = (NordanoAbstractBeanDataSourceProvider) dataSource;
			data = dataSourceProvider.createDataSource(reportParameter);
		} else {

			// Any other provider must be a JRAbstractBeanDataSourceProvider, otherwise the cast
			// throws; it is called with a null JasperReport.
			data = ((JRAbstractBeanDataSourceProvider) dataSource).create(null);
		}
		return data;
	}

	/**
	 * 生成pdf文件 reportTemplate报表模板 absolutePath文件的目录和名称 data属性数据
	 * 
	 * @return true生成成功false失败
	 */
	public boolean createPDFReport(String reportTemplate, String absolutePath, JRDataSource data, Map<String, Object> reportGlobalParams) {
		try {
			// A null data source ends here with false and no file is written.
			if (reportTemplate == null || data == null) {
				logger.error("报表不存在。");
				return false;
			} else {
				logger.debug("reportTemplate: " + reportTemplate + " absolutePath:" + absolutePath);
				// The template is loaded as a classpath resource relative to ReportGenerator, so a
				// name without a leading '/' is looked up in this package; any exception from
				// filling the report is caught below and gives false.
				byte[] bytes = JasperRunManager.runReportToPdf(ReportGenerator.class.getResourceAsStream(reportTemplate),
						reportGlobalParams, data);
				File file = new File(absolutePath);
				String fileName = file.getName();
				// The file is written into the parent directory of absolutePath under its last
				// path segment; a false result from FileUtil gives false.
				boolean successful = FileUtil.writeFile(file.getParentFile(), fileName, bytes);
				logger.debug(fileName + " 文件转化" + (successful ? "成功" : "失败。"));
				if (!successful) {
					return false;
				}
				return true;
			}
		} catch (Exception e) {
			logger.error(absolutePath + " 文件转化失败。", e);
			return false;
		}
	}

}
