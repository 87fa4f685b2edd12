/*
 * Each public method offers one report status operation without a connection parameter: saving or
 * updating, querying, counting, paging, cleanup and table creation. The method takes a fresh
 * connection from dbConnection and forwards the call to reportDao with the same arguments. The DAO
 * result is returned unchanged.
 */
package com.nordano.commons.report.service;

import com.nordano.commons.report.persistence.DBConnection;
import com.nordano.commons.report.persistence.TReportStatus;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Each method opens a connection from dbConnection, passes it to reportDao and calls
 * closeConnection in finally. The MySQL DAO has already closed that connection by then. If
 * initConnection throws, closeConnection receives null. Both fields must be set through the
 * setters before any call.
 */
public class ReportStatusServiceImpl implements IReportStatusService {

	private DBConnection dbConnection;

	private IReportStatusDAO reportDao;

	private Logger logger = Logger.getLogger( ReportStatusServiceImpl.class );

	public boolean cleanReports( int retainDays, boolean daily )
			throws SQLException {

		Connection conn = null;
		try {
			conn = dbConnection.initConnection();
			// With the MySQL DAO, rows whose report_date is at or before the cutoff are deleted.
			// daily picks whether the cutoff is a yyyyMMdd day or a yyyyMM month.
			return reportDao.cleanReports( conn, retainDays, daily );
		} finally {
			dbConnection.closeConnection( conn );
		}

	}

	public List<Object[]> findReportStatus() throws SQLException {

		Connection conn = null;
		try {
			conn = dbConnection.initConnection();
			return reportDao.findReportStatus( conn );
		} finally {
			dbConnection.closeConnection( conn );
		}

	}

	/**
	 * Declares no SQLException. With the MySQL DAO, read errors are logged and the rows read so
	 * far are returned.
	 */
	public List<TReportStatus> findReportsByID( String reportId ) {

		Connection conn = null;
		try {
			conn = dbConnection.initConnection();
			return reportDao.findReportsByID( reportId, conn );
		} finally {
			dbConnection.closeConnection( conn );
		}

	}

	public long getCount( TReportStatus param ) throws SQLException {
		Connection con = null;
		try {
			con = dbConnection.initConnection();
			// With the MySQL DAO, null fields of param add no filter, so an all-null param counts
			// every row.
			return reportDao.getCount( param, con );

		} finally {
			dbConnection.closeConnection( con );
		}
	}

	public void initDBase() {
		Connection con = null;
		try {
			con = dbConnection.initConnection();
			// Declares no SQLException because the MySQL DAO logs initialization failures instead
			// of throwing them.
			reportDao.initDBase( con );
		} finally {
			dbConnection.closeConnection( con );
		}
	}

	public List<TReportStatus> retrieveReports() throws SQLException {
		Connection con = null;
		try {
			con = dbConnection.initConnection();
			return reportDao.retrieveReports( con );
		} finally {
			dbConnection.closeConnection( con );
		}
	}

	public List<TReportStatus> retrieveReports( String reportId,
			Integer reportDate, int page, int pageSize ) throws SQLException {
		Connection con = null;
		try {
			con = dbConnection.initConnection();
			// The MySQL DAO runs this paged query through its commonDAO and never uses con. con is
			// therefore still open when closeConnection receives it. Query failures there yield an
			// empty list.
			return reportDao.retrieveReports( reportId, reportDate, con, page,
					pageSize );
		} finally {
			dbConnection.closeConnection( con );
		}
	}

	public boolean saveOrUpdateReport( TReportStatus report )
			throws SQLException {
		Connection con = null;
		try {
			con = dbConnection.initConnection();
			// The existence check and the insert or update share this one connection. With the
			// MySQL DAO, report and its report date must be non-null.
			return reportDao.saveOrUpdateReport( report, con );
		} finally {
			dbConnection.closeConnection( con );
		}

	}

	public boolean saveReport( TReportStatus report ) throws SQLException {
		Connection con = null;
		try {
			con = dbConnection.initConnection();

			return reportDao.saveReport( report, con );
		} finally {
			dbConnection.closeConnection( con );
		}

	}

	public boolean updateReport( TReportStatus report ) throws SQLException {
		Connection con = null;
		try {
			con = dbConnection.initConnection();
			return reportDao.updateReport( report, con );
		} finally {
			dbConnection.closeConnection( con );
		}

	}

	public List<TReportStatus> findReportsByID( String reportId,
			Integer reportDate ) {
		Connection con = null;
		try {
			con = dbConnection.initConnection();
			// With the MySQL DAO, reportDate is an inclusive lower bound, so rows for later dates
			// are returned too.
			return reportDao.findReportsByID( reportId, reportDate, con );
		} finally {
			dbConnection.closeConnection( con );
		}
	}

	public void setReportDao( IReportStatusDAO reportDao ) {
		this.reportDao = reportDao;
	}

	public IReportStatusDAO getReportDao() {
		return reportDao;
	}

	public void setDbConnection( DBConnection dbConnection ) {
		this.dbConnection = dbConnection;
	}

	public DBConnection getDbConnection() {
		return dbConnection;
	}

}
