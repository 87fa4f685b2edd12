/*
 * Persistence calls shared by the services: saves, updates and deletes of entities, bulk HQL
 * statements, list, count and paged queries, and stored procedure calls.
 */
package com.nordano.commons.service;

import com.nordano.commons.op.OPException;

import java.util.Collection;
import java.util.List;

/**
 * Generic Hibernate DAO. HQL and SQL take JDBC-style positional ? parameters; page indexes are
 * 0-based.
 */
@SuppressWarnings("rawtypes")
public interface ICommonDAO {

	void saveObj(Object obj) throws OPException;

	void saveObjs(Object[] objs) throws OPException;

	void updateObj(Object obj) throws OPException;

	void updateObjs(Object[] objs) throws OPException;

	/**
	 * Unlike save and update, it declares no OPException.
	 */
	void saveOrUpdateObj(Object obj);

	void removeObj(Object obj) throws OPException;

	void removeObjs(Collection objs) throws OPException;

	/** Runs a bulk HQL delete. */
	void removeObjs(String hql) throws OPException;

	void executeHQLUpdate(String hql, Object[] params);

	List getEntityListHQL(String hql, Object[] params) throws OPException;

	List getEntityListSQL(String sql, Object[] params) throws OPException;

	/**
	 * hql is a count query; its single result is returned.
	 */
	Long getCount(String hql, Object[] params) throws OPException;

	/**
	 * Returns at most pageSize rows starting at pageIndex*pageSize: index 2 with size 20 gives
	 * rows 40 to 59.
	 */
	List retrieveEntityListHQL(String hql, int pageIndex, int pageSize, Object[] params) throws OPException;

	List retrieveEntityListSQL(String sql, int pageIndex, int pageSize, Object[] params) throws OPException;

	boolean callProcedure(String sql, Object[] params);
}
