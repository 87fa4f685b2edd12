/*
 * Declares the persistence operations for report status records, each taking a JDBC Connection
 * from the caller. In the MySQL implementation in this document, nearly every method closes that
 * connection before returning, so a connection serves a single call. The paged retrieveReports
 * never touches it, and saveOrUpdateReport reuses it for an existence check before the write.
 */
package com.nordano.commons.report.service;

import com.nordano.commons.report.persistence.TReportStatus;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public interface IReportStatusDAO {
	public void initDBase(Connection con);

	public boolean saveOrUpdateReport(TReportStatus report, Connection con) throws SQLException;

	public boolean updateReport(TReportStatus report, Connection con) throws SQLException;

	public boolean saveReport(TReportStatus report, Connection con) throws SQLException;

	public List<TReportStatus> retrieveReports(Connection con) throws SQLException;

	public List<Object[]> findReportStatus(Connection conn) throws SQLException;

	public List<TReportStatus> findReportsByID(String reportId, Connection con);

	/**
	 * In the shown implementation, this matches the given id with a report date at or after
	 * reportDate, not equal to it.
	 */
	public List<TReportStatus> findReportsByID(String reportId, Integer reportDate, Connection con);

	public long getCount(TReportStatus report, Connection con) throws SQLException;

	public List<TReportStatus> retrieveReports(String reportId, Integer reportDate, Connection con, int page,
			int pageSize) throws SQLException;

	public boolean cleanReports(Connection con, int retainDays, boolean daily) throws SQLException;
}
