/*
 * Regenerates one report synchronously. The report's start date, cut to midnight, becomes the
 * report date, and the engine writes its output under the configured local path. On success a
 * status row is saved as succeeded. The outcome comes back in a ReportHandleResult: code 0 on
 * success, or success false with code 1 when the engine fails or any exception is thrown.
 */
package com.nordano.commons.report.handler;

import com.nordano.commons.report.ReportConstant;
import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.config.Report;
import com.nordano.commons.report.engine.NordanoJasperRunManager;
import com.nordano.commons.report.engine.NordanoReport;
import com.nordano.commons.report.engine.ReportEngineResult;
import com.nordano.commons.report.persistence.ReportServiceManager;
import com.nordano.commons.report.persistence.TReportStatus;
import com.nordano.commons.report.service.IReportStatusService;
import com.nordano.commons.service.ILogService;

import java.util.Calendar;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportRedoHandler implements IReportHandler{

    private Log logger = LogFactory.getLog(ReportRedoHandler.class);

    private ILogService logService;
    
    private HandleCallBack callBack;
    
    /**
     * param must be a Report. A failed cast or any other exception is logged, and the result is a
     * failure (code 1) with the failure message.
     */
    public ReportHandleResult execute(Object param) {
        // The result starts as success; each branch below sets the code and the message.
        ReportHandleResult handleResult=new ReportHandleResult(true);
        try {
            Report report=(Report)param;
	        // DAY_OF_MONTH truncation drops the time, so 14:35:20.500 becomes 00:00:00.000 of the
	        // same day. A null start date makes truncate throw IllegalArgumentException, which the
	        // catch turns into a failure.
	        NordanoReport reportParam = new NordanoReport(report,DateUtils.truncate(report.getStartDate(),Calendar.DAY_OF_MONTH));
	        String localPath=ReportRuntime.getConfigurationProvider().getLocalPath();
	        
	        ReportEngineResult reportEngineResult=NordanoJasperRunManager.runReport(reportParam,localPath);
	        String messageInfo=null;
	        if(reportEngineResult.isCreateResult()){
	            logger.debug("重做报表: "+reportEngineResult.getFilePath());
	            IReportStatusService reportService=ReportServiceManager.getReportService();
	            // The row records the date, path and name that the engine returns. If saving
	            // throws, the catch reports failure even though the file was already produced.
	            reportService.saveOrUpdateReport(new TReportStatus(
	                    report.getId(), 
	                    reportEngineResult.getReportDate(),
	                    reportEngineResult.getFilePath(),
	                    reportEngineResult.getFileName(),
	                    ReportConstant.SCHEDULER_SUCCESSED,
	                    report.getText()+"计划成功。"));
	            
	            // The success text appends the engine's upload info.
	            messageInfo="重新生成报表成功,"+reportEngineResult.getUploadInfo();
	            handleResult.setCode(0);
	        }else{
	            messageInfo="重新生成报表失败";
                handleResult.setSuccess(false);
	            handleResult.setCode(1);
	        }
	        handleResult.setMessage(messageInfo);
	    } catch (Exception e) {
	        // The stack trace is logged with an empty message.
	        logger.error("",e);
	        handleResult.setSuccess(false);
	        handleResult.setCode(1);
	        // The message matches the engine-failure text, so the two failures cannot be told
	        // apart by message alone.
	        handleResult.setMessage("重新生成报表失败");
	    }
        return handleResult;
    }

    public void setParameter(Object param) {
        // NOTHING
    }

    /**
     * The callback is stored only; execute never invokes it.
     */
    public void setHandleCallBack(HandleCallBack o) {
        this.callBack=o;
    }

    /**
     * The service is stored only; execute logs through the class logger instead.
     */
    public void setLogService(ILogService iLogService) {
        this.logService=iLogService;
    }
}
