/*
 * Exposes report status operations to the application as an IService. It mirrors IReportStatusDAO
 * method for method but drops the Connection parameters, so the connection each DAO call needs has
 * to come from the implementation. EMPTY_LIST is one static list shared by every user of the
 * interface, so anything added to it is seen by all of them.
 */
package com.nordano.commons.report.service;

import com.nordano.commons.application.IService;
import com.nordano.commons.report.persistence.TReportStatus;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public interface IReportStatusService extends IService {

	static final List<TReportStatus> EMPTY_LIST = new LinkedList<TReportStatus>();

	/**
	 * Supplies the DAO that the other methods delegate to, so it has to be called before any of
	 * them.
	 */
	public void setReportDao(IReportStatusDAO reportDaoProxy);

	public void initDBase();

	public boolean saveOrUpdateReport(TReportStatus report) throws SQLException;

	public boolean updateReport(TReportStatus report) throws SQLException;

	public boolean saveReport(TReportStatus report) throws SQLException;

	public List<TReportStatus> retrieveReports() throws SQLException;

	public List<Object[]> findReportStatus() throws SQLException;

	public List<TReportStatus> findReportsByID(String reportID);

	public long getCount(TReportStatus report) throws SQLException;

	public List<TReportStatus> retrieveReports(String reportId, Integer reportDate, int page, int pageSize)
			throws SQLException;

	/**
	 * In the shown DAO, rows with a report date at or below a cut-off retainDays back are removed;
	 * daily picks a day-level or month-level cut-off number.
	 */
	public boolean cleanReports(int retainDays, boolean daily) throws SQLException;

	public List<TReportStatus> findReportsByID(String reportId, Integer reportDate);

}
