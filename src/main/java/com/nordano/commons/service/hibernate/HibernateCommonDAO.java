/*
 * Implements the common DAO on the current Hibernate session bound by Spring. Writes flush at once
 * and wrap PersistenceException in OPException, queries bind positional parameters through bind
 * and page through page, and procedures run on the session's JDBC connection. With rollbackFor =
 * Exception.class, any exception leaving a public method, checked or not, rolls the transaction
 * back.
 */
package com.nordano.commons.service.hibernate;

import com.nordano.commons.op.OPException;
import com.nordano.commons.service.ICommonDAO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import javax.persistence.PersistenceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.jdbc.ReturningWork;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * ICommonDAO on Hibernate 5.2, which still takes JDBC-style ? parameters in HQL. Each call runs
 * in its own transaction, or joins the caller's.
 */
@SuppressWarnings("rawtypes")
@Transactional(rollbackFor = Exception.class)
public class HibernateCommonDAO implements ICommonDAO {

	private static final Log logger = LogFactory.getLog(HibernateCommonDAO.class);

	/**
	 * Must be set before the first call; every method goes through session().
	 */
	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	private Session session() {
		// Returns the session bound to the transaction that @Transactional opened for the current
		// call.
		return sessionFactory.getCurrentSession();
	}

	/** HQL's legacy ? parameters count from 0, native SQL's from 1. */
	private static <Q extends Query> Q bind(Q query, Object[] params) {
		// params ["a", 5] bind at HQL positions 0 and 1 but at native positions 1 and 2; null
		// params bind nothing.
		int base = query instanceof NativeQuery ? 1 : 0;
		for (int i = 0; params != null && i < params.length; i++) {
			query.setParameter(base + i, params[i]);
		}
		return query;
	}

	private static <Q extends Query> Q page(Q query, int pageIndex, int pageSize) {
		// pageIndex 2 with pageSize 20 skips 40 rows and returns at most 20.
		query.setFirstResult(pageIndex * pageSize);
		query.setMaxResults(pageSize);
		return query;
	}

	public void saveObj(Object obj) throws OPException {
		// Goes through saveObjs so that a single object gets the same flush and error wrapping.
		saveObjs(new Object[] { obj });
	}

	public void saveObjs(Object[] objs) throws OPException {
		try {
			for (Object obj : objs) {
				session().save(obj);
			}
			// Flushing here sends the inserts now, so constraint errors surface inside this try as
			// OPException instead of at commit.
			session().flush();
		} catch (PersistenceException e) {
			throw new OPException("保存对象失败。", e);
		}
	}

	public void updateObj(Object obj) throws OPException {
		updateObjs(new Object[] { obj });
	}

	public void updateObjs(Object[] objs) throws OPException {
		try {
			for (Object obj : objs) {
				session().update(obj);
			}
			session().flush();
		} catch (PersistenceException e) {
			throw new OPException("更新对象失败。", e);
		}
	}

	public void saveOrUpdateObj(Object obj) {
		// No flush and no wrapping: errors come out as Hibernate exceptions, possibly only at
		// commit.
		session().saveOrUpdate(obj);
	}

	public void removeObj(Object obj) throws OPException {
		try {
			session().delete(obj);
			session().flush();
		} catch (PersistenceException e) {
			throw new OPException("删除对象失败。", e);
		}
	}

	public void removeObjs(Collection objs) throws OPException {
		try {
			for (Object obj : objs) {
				session().delete(obj);
			}
			session().flush();
		} catch (PersistenceException e) {
			throw new OPException("删除对象失败。", e);
		}
	}

	public void removeObjs(String hql) throws OPException {
		try {
			// A bulk delete runs directly in the database: it takes no parameters, does no
			// cascades, and does not update entities already in the session.
			session().createQuery(hql).executeUpdate();
		} catch (PersistenceException e) {
			throw new OPException("删除对象失败：" + hql, e);
		}
	}

	public void executeHQLUpdate(String hql, Object[] params) {
		// Not wrapped: a PersistenceException reaches the caller as it is.
		bind(session().createQuery(hql), params).executeUpdate();
	}

	public List getEntityListHQL(String hql, Object[] params) throws OPException {
		try {
			return bind(session().createQuery(hql), params).list();
		} catch (PersistenceException e) {
			throw new OPException("HQL查询失败：" + hql, e);
		}
	}

	public List getEntityListSQL(String sql, Object[] params) throws OPException {
		try {
			return bind(session().createNativeQuery(sql), params).list();
		} catch (PersistenceException e) {
			throw new OPException("SQL查询失败：" + sql, e);
		}
	}

	public Long getCount(String hql, Object[] params) throws OPException {
		try {
			// Null when the query returns no row; a result that is not a Long throws
			// ClassCastException, which is not wrapped.
			return (Long) bind(session().createQuery(hql), params).uniqueResult();
		} catch (PersistenceException e) {
			throw new OPException("HQL计数失败：" + hql, e);
		}
	}

	public List retrieveEntityListHQL(String hql, int pageIndex, int pageSize, Object[] params) throws OPException {
		try {
			return page(bind(session().createQuery(hql), params), pageIndex, pageSize).list();
		} catch (PersistenceException e) {
			throw new OPException("HQL分页查询失败：" + hql, e);
		}
	}

	public List retrieveEntityListSQL(String sql, int pageIndex, int pageSize, Object[] params) throws OPException {
		try {
			return page(bind(session().createNativeQuery(sql), params), pageIndex, pageSize).list();
		} catch (PersistenceException e) {
			throw new OPException("SQL分页查询失败：" + sql, e);
		}
	}

	/** Calls a stored procedure, e.g. "P(?,?)"; false when the call fails. */
	public boolean callProcedure(final String sql, final Object[] params) {
		return session().doReturningWork(new ReturningWork<Boolean>() {
			public Boolean execute(Connection conn) {
				// sql is placed inside the JDBC escape, so "P(?,?)" becomes {call P(?,?)};
				// parameters are 1-based.
				try (CallableStatement cs = conn.prepareCall("{call " + sql + "}")) {
					for (int i = 0; params != null && i < params.length; i++) {
						cs.setObject(i + 1, params[i]);
					}
					cs.execute();
					// true means only that execute did not throw; try-with-resources closes the
					// statement, while the connection stays with the session.
					return true;
				} catch (SQLException e) {
					logger.error("调用存储过程失败：" + sql, e);
					return false;
				}
			}
		});
	}
}
