/*
 * Fills a Jasper report for preview. It reads a ReportForm from the request, creates the report's
 * configured data source class by name, passes dialog parameters to that data source when it
 * accepts them, builds a JRDataSource, and fills the template with the report's global parameters.
 * The resulting JasperPrint becomes the response value. Any failure, from a missing class to a
 * fill error, is logged, and the response is returned without this code setting a value.
 */
package com.nordano.commons.report.swt.action;

import com.nordano.commons.report.ReportParamMap;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.datasource.NordanoAbstractBeanDataSourceProvider;
import com.nordano.commons.report.engine.NordanoReport;
import com.nordano.commons.report.form.ReportForm;
import com.nordano.commons.report.provider.IParameterProvider;
import com.nordano.commons.report.swt.ReportComposite;
import com.nordano.commons.report.thread.ReportRequest;
import com.nordano.commons.report.thread.ReportResponse;

import java.io.InputStream;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRAbstractBeanDataSourceProvider;

import org.apache.log4j.Logger;

/**
 * 从模版生成jasperPrint，方便swing中jasperViewer预览和浏览器报表的预览<br>
 * <br><b>使用</b><br>
 * 将ReportForm作为请求值，传入到request中。
 */
public class ReportViewAction extends ReportAction {		
	private Logger logger = Logger.getLogger(ReportViewAction.class);
	private String actionName;
	private boolean showProgress;
	private String progressText;
	@Override
	public String getActionName() {
		return actionName;
	}
	@Override
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	@Override
	public boolean isShowProgress() {
		return showProgress;
	}
	@Override
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
	@Override
	public String getProgressText() {
		return progressText;
	}
	@Override
	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}
	@Override
	public ReportResponse execute(ReportRequest request) {
        ReportResponse reportResponse = new ReportResponse();

        try {
        	ReportForm reportForm = request.getValue(new ReportForm());
            ReportParamMap dlgParameters = reportForm.getDlgParameters();
            NordanoReport nordanoReport = reportForm.getNordanoReport();
            Report report = nordanoReport.getReport();
            // Renames this action after the report's text on every call, so the name reflects the
            // last report viewed.
            setActionName(report.getText());
            Map<String, Object> reportGlobalParams = nordanoReport.getReportGlobalParams();

            // The data source class needs an accessible no-argument constructor, which
            // Class.newInstance calls reflectively.
            Object dataSource = Class.forName(report.getDataSource()).newInstance();
            // Parameters are handed over before the data source is created, so the provider
            // already holds them when it builds the data; this step is skipped when the form has
            // no dialog parameters.
            if(dlgParameters != null && dataSource instanceof IParameterProvider){
            	IParameterProvider dsrc = (IParameterProvider)dataSource;
            	dsrc.setParameters(dlgParameters.getParameters());
            }
            JRDataSource data = null;
            // Nordano providers get the whole report; anything else must be a
            // JRAbstractBeanDataSourceProvider, or the cast throws and is caught below.
            if(dataSource instanceof NordanoAbstractBeanDataSourceProvider){
            	NordanoAbstractBeanDataSourceProvider dsp = (NordanoAbstractBeanDataSourceProvider)dataSource;
            	data = dsp.createDataSource(nordanoReport);
            }else{
            	JRAbstractBeanDataSourceProvider dspJR =(JRAbstractBeanDataSourceProvider)dataSource;
            	data = dspJR.create(null);
            }
            
    		// A template path without a leading slash resolves relative to the package of
    		// ReportComposite, and a resource that cannot be found yields a null stream.
    		InputStream resourceAsStream = ReportComposite.class.getResourceAsStream(report.getTemplate());
    		JasperPrint jasperPrint = JasperFillManager.fillReport(resourceAsStream, reportGlobalParams, data);

    		// Set only when the fill succeeds.
    		reportResponse.setValue(jasperPrint);
		} catch (Exception e) {
			logger.error("",e);
		}

		return reportResponse;
	}
}
