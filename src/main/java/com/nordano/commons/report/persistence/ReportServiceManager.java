/*
 * Holds one process-wide IReportStatusService, resolved once when the class loads. It comes from
 * Application's service lookup or, if that throws, from a default ReportStatusServiceImpl built on
 * a new DBConnection. The default path opens a connection only to read the driver name and choose
 * a DAO, then closes it. It then wires the DBConnection and DAO into the service and calls
 * initDBase. setReportService can replace the instance later.
 */
package com.nordano.commons.report.persistence;

import com.nordano.commons.application.Application;
import com.nordano.commons.report.exception.UnknownException;
import com.nordano.commons.report.service.IReportStatusDAO;
import com.nordano.commons.report.service.IReportStatusService;
import com.nordano.commons.report.service.MySQLReportStatusDAO;
import com.nordano.commons.report.service.ReportStatusServiceImpl;

import java.sql.Connection;

import org.apache.log4j.Logger;

/**
 * 报表服务管理类
 */
public class ReportServiceManager {
    ///////////////////////基本定义///////////////////////////
    private static Logger logger = Logger.getLogger(ReportServiceManager.class);
    /**
     * Runs during class initialization. An exception escaping the default path, such as
     * DBConnectException from initConnection, therefore fails loading of this class.
     */
    private static IReportStatusService reportService = getReportStatusService();

    private static IReportStatusService getReportStatusService() {
	try {
	    // 调用报表接口
	    return (IReportStatusService) Application.getService(IReportStatusService.class);
	} catch (Exception e) {
	    logger.error("获取IReportStatusService失败，采用默认实现方式。");
	    // 如果没有报表接口，使用默认接口
	    return getDefaultReportStatusService();
	}
    }

    private static IReportStatusService getDefaultReportStatusService() {
	DBConnection dbConnection = new DBConnection();
	IReportStatusDAO reportDao = initReportDao(dbConnection);
	ReportStatusServiceImpl reportService = new ReportStatusServiceImpl();
	reportService.setDbConnection(dbConnection);
	reportService.setReportDao(reportDao);
	reportService.initDBase();
	return reportService;
    }

    private static IReportStatusDAO initReportDao(DBConnection dbConnection) {
	Connection conn = dbConnection.initConnection();
	//数据库功能检查
	String driverName = "";
	try {
	    driverName = conn.getMetaData().getDriverName();
	    // H2 and any unrecognised driver, MySQL included, get MySQLReportStatusDAO. Oracle and DB2
	    // throw, but that exception is caught below, so the method returns null and null is set as
	    // the service's DAO.
	    if (driverName.toUpperCase().startsWith("ORACLE")) {
		throw new UnknownException("未支持Oracle数据库链接。");
	    } else if (driverName.toUpperCase().startsWith("H2")) {
		return new MySQLReportStatusDAO();
	    } else if (driverName.toUpperCase().startsWith("DB2")) {
		throw new UnknownException("未支持DB2数据库链接。");
	    } else {
		//默认初始化成MySQL类型对象。
		return new MySQLReportStatusDAO();
	    }
	} catch (Exception e) {
	    logger.error("获取数据库链接类型异常。", e);
	    return null;
	} finally {
	    // The probe connection is closed whether or not a DAO was chosen.
	    dbConnection.closeConnection(conn);
	}
    }

    public static void setReportService(IReportStatusService reportService) {
	ReportServiceManager.reportService = reportService;
    }

    public static IReportStatusService getReportService() {
	return reportService;
    }
}
