/*
 * Stores and queries report generation status rows over JDBC in a t_report_status table keyed by
 * report id plus report date. Nearly every public method closes the connection it is given in its
 * finally block. saveOrUpdateReport first calls exsistObj, which leaves the connection open, then
 * hands off to updateReport or saveReport, which close it. The paged retrieveReports ignores its
 * connection and goes through an ICommonDAO obtained from Application. The other readers map
 * columns by position into TReportStatus, and cleanReports deletes rows up to a numeric cut-off
 * built by getBackNumber.
 */
package com.nordano.commons.report.service;

import com.nordano.commons.application.Application;
import com.nordano.commons.application.exception.ServiceException;
import com.nordano.commons.op.OPException;
import com.nordano.commons.report.ReportConstant;
import com.nordano.commons.report.persistence.TReportStatus;
import com.nordano.commons.service.ICommonDAO;
import com.nordano.commons.util.lang.DateTimeUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.log4j.Logger;

/**
 * FIXME 封装大量代码，需要进一步分离抽象。
 */
public class MySQLReportStatusDAO implements IReportStatusDAO {

	private Logger logger = Logger.getLogger( MySQLReportStatusDAO.class );

	/**
	 * Cached between calls: each paged retrieveReports looks it up again, and a failed lookup
	 * keeps the previous value, which is null until a lookup has succeeded.
	 */
	private ICommonDAO commonDAO;

	/**
	 * Creates the table when absent and always closes the connection, even on failure. The info
	 * line is logged even when the connection was null or closed and nothing ran.
	 */
	public void initDBase( Connection conn ) {
		try {
			if ( conn != null && !conn.isClosed() ) {
				// the statement is closed by connection.
				Statement stat = conn.createStatement();
				// report_date is an int; cleanReports compares it with numbers shaped as yyyyMMdd
				// or yyyyMM. The composite key allows only one row per id and date, which is why
				// saveReport alone cannot overwrite an existing row.
				stat.execute( "create table if not exists t_report_status(report_id varchar(20) ,report_date int,start_time datetime,end_time datetime,file_path varchar(200),remote_dir varchar(200),file_name varchar(200) , post_fix varchar(100),status int ,description varchar(200),last_modify_time datetime,PRIMARY KEY (`report_id`,`report_date`))" );
			}
			logger.info( "ReportDB:  初始化完成。" );
		} catch ( Exception e ) {
			// Only this error code is swallowed silently; any other failure is logged and still
			// not rethrown, so callers never learn that initialisation failed.
			if ( e instanceof SQLException
					&& ( (SQLException) e ).getErrorCode() == 42102 ) {
				// 已经创建表了。
			} else {
				logger.error( "初始化错误", e );
			}
		} finally {
			// Runs whether or not creation succeeded, so the caller must not use the connection
			// afterwards.
			if ( conn != null ) {
				try {
					conn.close();
				} catch ( SQLException e1 ) {
					logger.error( "Close conn Error.", e1 );
				}
			}
		}
	}

	/**
	 * The report date is unboxed to int for the lookup, so it must not be null. The check must run
	 * first because exsistObj keeps the connection open, while updateReport and saveReport close
	 * it.
	 */
	public boolean saveOrUpdateReport( TReportStatus report, Connection con )
			throws SQLException {
		if ( exsistObj( report.getReportId(), report.getReportDate(), con ) ) {
			return updateReport( report, con );
		} else {
			return saveReport( report, con );
		}
	}

	/**
	 * Each row becomes a seven-element array: id, date, column 6 (remote_dir), a success or
	 * failure label, description, start and end. getDate keeps only the date part of the two
	 * datetimes.
	 */
	public List<Object[]> findReportStatus( Connection conn )
			throws SQLException {
		List<Object[]> re = new LinkedList<Object[]>();
		Statement stat = null;
		ResultSet rs = null;
		try {
			stat = conn.createStatement();
			rs = stat
					.executeQuery( "select * from t_report_status order by report_id" );
			while ( rs.next() ) {
				re.add( new Object[] { rs.getString( 1 ), rs.getInt( 2 ),
						rs.getString( 6 ),
						rs.getShort( 9 ) == ReportConstant.SCHEDULER_SUCCESSED ? "成功" : "失败",
						rs.getString( 10 ), rs.getDate( 3 ), rs.getDate( 4 ) } );
			}
			return re;
		} catch ( SQLException e ) {
			logger.error( "读取出错", e );
			throw e;
		} finally {
			if ( rs != null )
				rs.close();
			if ( stat != null )
				stat.close();
			if ( conn != null ) {
				try {
					conn.close();
				} catch ( SQLException e1 ) {
					logger.error( "Close conn Error.", e1 );
				}
			}
		}
	}

	/*
	 * 保存报表生成状况并关闭connection。
	 */
	public boolean saveReport( TReportStatus report, Connection conn )
			throws SQLException {
		// A duplicate id and date pair fails the insert with SQLException, which is logged,
		// followed by a rollback attempt, then rethrown; true is returned only when the insert
		// ran.
		PreparedStatement stat = null;
		try {
			logger.debug( ReflectionToStringBuilder.toString( report ) );
			String sql = "insert into t_report_status(report_id ,report_date ,start_time ,end_time ,file_path ,remote_dir,file_name, post_fix ,status ,description ,last_modify_time) values (?,?,?,?,?,?,?,?,?,?,?)";
			logger.debug( sql );
			stat = conn.prepareStatement( sql );
			// String.valueOf turns a null field into the text "null", so such fields are stored as
			// that text rather than SQL NULL; null times are stored as SQL NULL.
			stat.setString( 1, String.valueOf( report.getReportId() ) );
			stat.setObject( 2, report.getReportDate() );
			// Times are sent as text in yyyy-MM-dd HH:mm:ss form for the datetime columns.
			stat.setString( 3, report.getStartTime() == null ? null : DateTimeUtil.formatDateToString(
					report.getStartTime(), "yyyy-MM-dd HH:mm:ss" ) );
			stat.setString( 4, report.getEndTime() == null ? null : DateTimeUtil.formatDateToString(
					report.getEndTime(), "yyyy-MM-dd HH:mm:ss" ) );
			stat.setString( 5, String.valueOf( report.getFilePath() ) );
			stat.setString( 6, String.valueOf( report.getRemoteDir() ) );
			stat.setString( 7, String.valueOf( report.getFileName() ) );
			stat.setString( 8, String.valueOf( report.getPostFix() ) );
			stat.setObject( 9, report.getStatus() );
			stat.setString( 10, String.valueOf( report.getDescription() ) );
			// last_modify_time is always set from the current time, never from the report object.
			stat.setString( 11, String.valueOf( DateTimeUtil.getCurrentDateInMinString() ) );
			stat.execute();
		} catch ( SQLException e ) {
			logger.error( "保存出错", e );
			try {
				// Any rollback failure is only logged, so the original insert exception is the one
				// rethrown.
				conn.rollback();
			} catch ( SQLException e1 ) {
				logger.error( "数据库错误", e );
			}
			throw e;
		} finally {
			if ( stat != null )
				try {
					stat.close();
				} catch ( SQLException e ) {
					logger.error( "Close Statement Error.", e );
				}
			if ( conn != null ) {
				try {
					conn.close();
				} catch ( SQLException e1 ) {
					logger.error( "Close conn Error.", e1 );
				}
			}
		}
		return true;
	}

	/**
	 * 是否存在该报告。
	 * 
	 * @param reportId
	 * @param reporDate
	 * @return
	 * @throws SQLException
	 */
	private boolean exsistObj( String reportId, int reporDate, Connection conn )
			throws SQLException {
		// Returns true when at least one row matches. It closes its own cursor and statement but
		// not the connection, so saveOrUpdateReport can write with it afterwards.
		ResultSet rs = null;
		PreparedStatement stat = null;
		boolean flag = false;
		try {
			stat = conn
					.prepareStatement( "select * from t_report_status where report_id=? and report_date=?" );
			// A null id is looked up as the text "null", matching how saveReport stores it.
			stat.setString( 1, String.valueOf( reportId ) );
			stat.setInt( 2, reporDate );
			rs = stat.executeQuery();
			if ( rs != null && rs.next() ) {
				flag = true;
			}
		} catch ( SQLException e ) {
			logger.error( "读取出错", e );
			throw e;
		} finally {
			if ( rs != null )
				try {
					rs.close();
				} catch ( SQLException e1 ) {
					logger.error( "关闭游标异常", e1 );
				}
			if ( stat != null )
				try {
					stat.close();
				} catch ( SQLException e ) {
					logger.error( "Close Statement Error.", e );
				}
		}
		return flag;
	}

	/**
	 * 更新生成状况，并关闭conn
	 * 
	 * @param report
	 * @return
	 * @throws SQLException
	 */
	public boolean updateReport( TReportStatus report, Connection conn )
			throws SQLException {
		// Builds the SET clause only from non-null fields, so nulls leave columns unchanged.
		// Example: status 2 and description "ok" give "set status =?,description=?
		// ,last_modify_time=? where report_id=? and report_date=?" with the parameters 2, "ok",
		// now, id, date. A missing row updates nothing and still returns true.
		PreparedStatement stat = null;
		try {
			String sql = "update t_report_status set ";
			List<Object> params = new ArrayList<Object>();
			if ( report.getStatus() != null ) {
				// Status is the only clause without a leading comma; every later clause relies on
				// it having come first.
				sql += "status =?";
				params.add( report.getStatus() );
			}
			if ( report.getFilePath() != null ) {
				sql += ",file_path=? ";
				params.add( report.getFilePath() );
			}
			if ( report.getFileName() != null ) {
				sql += ",file_name=? ";
				params.add( report.getFileName() );
			}
			if ( report.getDescription() != null ) {
				sql += ",description=? ";
				params.add( report.getDescription() );
			}
			sql += ",last_modify_time=?";
			params.add( String.valueOf( DateTimeUtil.getCurrentDateInMinString() ) );
			sql += " where report_id=? and report_date=?";
			params.add( String.valueOf( report.getReportId() ) );
			params.add( report.getReportDate() );
			stat = conn.prepareStatement( sql );
			// Parameters are bound in the order the clauses were appended, so the list and the SQL
			// must be built in step.
			for ( int i = 0; i < params.size(); i++ ) {
				stat.setObject( i + 1, params.get( i ) );
			}
			stat.execute();
		} catch ( SQLException e ) {
			logger.error( "保存出错", e );
			throw e;
		} finally {
			if ( stat != null )
				try {
					stat.close();
				} catch ( SQLException e ) {
					logger.error( "Close Statement Error.", e );
				}
			if ( conn != null ) {
				try {
					conn.close();
				} catch ( SQLException e1 ) {
					logger.error( "Close conn Error.", e1 );
				}
			}
		}

		return true;
	}

	/**
	 * Reads every row ordered by id. getShort returns 0 for a NULL status, and column 11
	 * (last_modify_time) is not read.
	 */
	public List<TReportStatus> retrieveReports( Connection conn )
			throws SQLException {
		List<TReportStatus> re = new LinkedList<TReportStatus>();
		Statement stat = null;
		ResultSet rs = null;
		try {
			stat = conn.createStatement();

			rs = stat
					.executeQuery( "select * from t_report_status order by report_id" );
			while ( rs.next() ) {
				TReportStatus res = new TReportStatus();
				res.setReportId( rs.getString( 1 ) );
				res.setReportDate( rs.getInt( 2 ) );
				res.setStartTime( rs.getTimestamp( 3 ) );
				res.setEndTime( rs.getTimestamp( 4 ) );
				res.setFilePath( rs.getString( 5 ) );
				res.setRemoteDir( rs.getString( 6 ) );
				res.setFileName( rs.getString( 7 ) );

				res.setPostFix( rs.getString( 8 ) );
				res.setStatus( rs.getShort( 9 ) );
				res.setDescription( rs.getString( 10 ) );
				re.add( res );
			}
			return re;
		} catch ( SQLException e ) {
			logger.error( "读取出错", e );
			throw e;
		} finally {
			if ( rs != null )
				rs.close();
			if ( stat != null )
				stat.close();
			if ( conn != null ) {
				try {
					conn.close();
				} catch ( SQLException e ) {
					logger.error( "Close conn Error.", e );
				}
			}
		}
	}

	/**
	 * A SQLException is logged and not thrown. The list is returned holding whatever rows were
	 * read before the failure, possibly none, so callers cannot tell an error from no match.
	 */
	public List<TReportStatus> findReportsByID( String reportId, Connection conn ) {
		List<TReportStatus> re = new LinkedList<TReportStatus>();
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			stat = conn.prepareStatement( "select * from t_report_status where report_id=?"
					+ " order by report_id" );
			stat.setString( 1, String.valueOf( reportId ) );
			rs = stat.executeQuery();
			while ( rs.next() ) {
				TReportStatus res = new TReportStatus();
				res.setReportId( rs.getString( 1 ) );
				res.setReportDate( rs.getInt( 2 ) );
				res.setStartTime( rs.getTimestamp( 3 ) );
				res.setEndTime( rs.getTimestamp( 4 ) );
				res.setFilePath( rs.getString( 5 ) );
				res.setRemoteDir( rs.getString( 6 ) );
				res.setFileName( rs.getString( 7 ) );

				res.setPostFix( rs.getString( 8 ) );
				res.setStatus( rs.getShort( 9 ) );
				res.setDescription( rs.getString( 10 ) );
				re.add( res );
			}
			return re;
		} catch ( SQLException e ) {
			logger.error( "读取出错", e );
		} finally {
			if ( rs != null )
				try {
					rs.close();
				} catch ( SQLException e1 ) {
					logger.error( "关闭游标异常", e1 );
				}
			if ( stat != null )
				try {
					stat.close();
				} catch ( SQLException e ) {
					logger.error( "Close Statement Error.", e );
				}
			if ( conn != null ) {
				try {
					conn.close();
				} catch ( SQLException e ) {
					logger.error( "Close conn Error.", e );
				}
			}
		}
		return re;
	}

	/**
	 * 获得报表状态总数。
	 */
	public long getCount( TReportStatus report, Connection conn )
			throws SQLException {
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			String sql = "select count(*) from t_report_status where 1=1 ";
			List<Object> params = new ArrayList<Object>();
			if ( report.getReportId() != null ) {
				sql += "and report_id=? ";
				params.add( report.getReportId() );
			}
			if ( report.getReportDate() != null ) {
				sql += " and report_date=? ";
				params.add( report.getReportDate() );
			}
			if ( report.getStatus() != null ) {
				sql += " and status =?";
				params.add( report.getStatus() );
			}
			if ( report.getFilePath() != null ) {
				sql += " and file_path=? ";
				params.add( report.getFilePath() );
			}
			if ( report.getFileName() != null ) {
				sql += " and file_name=? ";
				params.add( report.getFileName() );
			}
			if ( report.getDescription() != null ) {
				sql += " and description=? ";
				params.add( report.getDescription() );
			}

			stat = conn.prepareStatement( sql );
			for ( int i = 0; i < params.size(); i++ ) {
				stat.setObject( i + 1, params.get( i ) );
			}
			rs = stat.executeQuery();
			// A count query yields one row, so this fallback to 0 only guards an empty result.
			if ( !rs.next() ) {
				return 0;
			}
			return rs.getLong( 1 );
		} catch ( SQLException e ) {
			logger.error( "读取出错", e );
			throw e;
		} finally {
			if ( rs != null )
				try {
					rs.close();
				} catch ( SQLException e1 ) {
					logger.error( "关闭游标异常", e1 );
				}
			if ( stat != null )
				try {
					stat.close();
				} catch ( SQLException e ) {
					logger.error( "Close Statement Error.", e );
				}
			if ( conn != null ) {
				try {
					conn.close();
				} catch ( SQLException e ) {
					logger.error( "Close conn Error.", e );
				}
			}
		}
	}

	/**
	 * The connection argument is never used or closed; the query runs through commonDAO, which
	 * receives page and pageSize. Rows are ordered newest end time first, then by id. An
	 * OPException is swallowed and yields an empty list.
	 */
	public List<TReportStatus> retrieveReports( String reportId,
			Integer reportDate, Connection conn, int page, int pageSize )
			throws SQLException {
		List<TReportStatus> re = new LinkedList<TReportStatus>();
		List<Object> li = new ArrayList<Object>();
		try {
			String sql = "select t.* from t_report_status t where 1=1 ";

			if ( reportId != null ) {
				sql += " and t.report_id=? ";
				li.add( reportId );
			}
			if ( reportDate != null ) {
				sql += " and t.report_date=? ";
				li.add( reportDate );
			}
			sql += " order by t.end_time desc, t.report_id ";

			try {
				commonDAO = (ICommonDAO) Application
						.getService( ICommonDAO.class );
			} catch ( ServiceException e ) {
				// 查找失败时沿用之前的commonDAO。
			}

			// The parameter array follows the order of the optional clauses: id first, then date.
			List<Object[]> rows = commonDAO
					.retrieveEntityListSQL( sql, page, pageSize, li.toArray() );
			// Each row holds the selected columns, read from index 0 (report_id) to 9 (description).
			// A null column makes toString throw NullPointerException.
			for ( Object[] objects : rows ) {
				TReportStatus res = new TReportStatus();
				res.setReportId( objects[0].toString() );
				// Parsing the text form accepts whatever numeric type the column comes back as.
				res.setReportDate( Integer.valueOf( objects[1].toString() ) );
				// The casts need the time columns to come back as java.util.Date or a subclass
				// such as java.sql.Timestamp; any other type throws ClassCastException.
				res.setStartTime( (Date) objects[2] );
				res.setEndTime( (Date) objects[3] );
				res.setFilePath( objects[4].toString() );
				res.setRemoteDir( objects[5].toString() );
				res.setFileName( objects[6].toString() );

				res.setPostFix( objects[7].toString() );
				res.setStatus( Short.valueOf( objects[8].toString() ) );
				res.setDescription( objects[9].toString() );
				re.add( res );
			}

			return re;
		} catch ( OPException e ) {
			// 查询失败时返回空列表。
		}
		return re;
	}

	/**
	 * Deletes every row whose report_date is at or below the cut-off and returns true when no
	 * exception occurs. The cut-off is computed again for the debug line, separately from the
	 * delete.
	 */
	public boolean cleanReports( Connection con, int retainDays, boolean daily )
			throws SQLException {
		Statement stat = null;
		try {
			stat = con.createStatement();

			stat.execute( "delete from  t_report_status where report_date<="
					+ getBackNumber( retainDays, daily ) );
			logger.debug( "delete from  t_report_status where report_date<="
					+ getBackNumber( retainDays, daily ) );
		} catch ( SQLException e ) {
			logger.error( "", e );
			throw e;
		} finally {
			if ( stat != null )
				try {
					stat.close();
				} catch ( SQLException e ) {
					logger.error( "Close Statement Error.", e );
				}
			if ( con != null ) {
				try {
					con.close();
				} catch ( SQLException e ) {
					logger.error( "Close con Error.", e );
				}
			}
		}
		return true;
	}

	/**
	 * Builds the cut-off by subtracting the period from the day of month and relying on the
	 * default lenient Calendar to roll into earlier months. For example, day 3 minus 5 gives -2,
	 * which becomes the third-to-last day of the previous month. The date is then formatted as
	 * yyyyMMdd when daily, else yyyyMM, and parsed to an int, so the placeholder string is always
	 * replaced.
	 */
	private int getBackNumber( int autoDeletePeriod, boolean daily ) {
		Calendar cal = Calendar.getInstance();
		cal.set( Calendar.DAY_OF_MONTH, cal.get( Calendar.DATE )
				- autoDeletePeriod );
		String currentDateString = "00000000";
		// In monthly mode, the month containing the shifted day is itself at or below the cut-off,
		// so cleanReports deletes that whole month too.
		if ( daily )
			currentDateString = DateTimeUtil.formatDateToString(
					cal.getTime(), "yyyyMMdd" );
		else
			currentDateString = DateTimeUtil.formatDateToString(
					cal.getTime(), "yyyyMM" );
		return Integer.valueOf( currentDateString );
	}

	/**
	 * Matches rows for the id with report_date at or after reportDate. As in the single-argument
	 * overload, a SQLException is logged and the rows read so far are returned.
	 */
	public List<TReportStatus> findReportsByID( String reportId,
			Integer reportDate, Connection con ) {
		List<TReportStatus> re = new LinkedList<TReportStatus>();
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			stat = con
					.prepareStatement( "select * from t_report_status where  report_id=? "
							+ " and report_date >=?" + " order by report_id " );
			stat.setString( 1, String.valueOf( reportId ) );
			stat.setObject( 2, reportDate );
			rs = stat.executeQuery();
			while ( rs.next() ) {
				TReportStatus res = new TReportStatus();
				res.setReportId( rs.getString( 1 ) );
				res.setReportDate( rs.getInt( 2 ) );
				res.setStartTime( rs.getTimestamp( 3 ) );
				res.setEndTime( rs.getTimestamp( 4 ) );
				res.setFilePath( rs.getString( 5 ) );
				res.setRemoteDir( rs.getString( 6 ) );
				res.setFileName( rs.getString( 7 ) );

				res.setPostFix( rs.getString( 8 ) );
				res.setStatus( rs.getShort( 9 ) );
				res.setDescription( rs.getString( 10 ) );
				re.add( res );
			}
			return re;
		} catch ( SQLException e ) {
			logger.error( "读取出错", e );
		} finally {
			if ( rs != null )
				try {
					rs.close();
				} catch ( SQLException e1 ) {
					logger.error( "关闭游标异常", e1 );
				}
			if ( stat != null )
				try {
					stat.close();
				} catch ( SQLException e ) {
					logger.error( "Close Statement Error.", e );
				}
			if ( con != null ) {
				try {
					con.close();
				} catch ( SQLException e ) {
					logger.error( "Close conn Error.", e );
				}
			}
		}
		return re;
	}

}
