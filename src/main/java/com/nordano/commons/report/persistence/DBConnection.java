/*
 * Hands out JDBC connections. When ReportRuntime supplies a Spring context provider, the
 * connection comes from a pooled BasicDataSource; otherwise it comes from an embedded H2 database
 * file under the working directory. Any failure on either path is logged and rethrown as
 * DBConnectException. The caller owns the returned connection and releases it through
 * closeConnection.
 */
package com.nordano.commons.report.persistence;

import com.nordano.commons.database.DBConnectException;
import com.nordano.commons.report.ReportRuntime;
import com.nordano.commons.report.spring.ISpringContextProvider;
import com.nordano.commons.spring.BeanFactoryUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class DBConnection {

    private Logger logger = Logger.getLogger(DBConnection.class);

    /**
     * 根据系统环境加载相应的数据链接。
     * <p/>
     * 框架系统：通过框架数据源初始化。
     * <p/>
     * 独立系统：通过H2数据库初始化，在用户目录下新建“H2DBase”目录,用户目录/H2DBase/。
     * <p/>
     *
     * @return 数据库链接
     */
    public Connection initConnection() {
	Connection con = null;
	try {
	    ISpringContextProvider contextProvider = ReportRuntime.getSpringContextProvider();
	    if (contextProvider != null) {
		// 通过Spring数据源初始化
		con = initSpringConnection(contextProvider);
	    } else {
		//新建H2数据库连接
		String dbPath = System.getProperty("user.dir") + "/H2DBase";
		con = initH2Connection(dbPath);
	    }
	    return con;
	} catch (Exception e) {
	    logger.error("获取系统数据库连接异常。");
	    closeConnection(con);
	    throw new DBConnectException("数据库链接异常，请检查数据库链接，\n       检查链接正常后再重试。 ");
	}
    }

    public Connection initSpringConnection(ISpringContextProvider contextProvider) throws SQLException {
	ApplicationContext context = contextProvider.getContext();
	// Takes the first BasicDataSource bean name in the given context but fetches the bean through
	// BeanFactoryUtil. If the context has no such bean, beans[0] throws
	// ArrayIndexOutOfBoundsException, which initConnection turns into DBConnectException.
	String[] beans = context.getBeanNamesForType(BasicDataSource.class);
	BasicDataSource basicDataSource = (BasicDataSource) BeanFactoryUtil.getBean(beans[0]);
	return basicDataSource.getConnection();
    }

    /**
     * 获取H2数据库连接
     *
     * @param dbPath 数据库文件路径
     * @return 数据库连接
     * @throws Exception ex
     */
    public Connection initH2Connection(String dbPath) throws Exception {
	Connection conn = null;
	try {
	    // Loading the H2 driver lets DriverManager resolve the jdbc:h2 URL. Without H2 on the
	    // classpath this throws ClassNotFoundException.
	    Class.forName("org.h2.Driver");
	    //数据库文件路径校验，不存在则新建
	    File path = new File(dbPath);
	    if (!path.exists()) {
		path.mkdirs();
	    }
	    //生成数据库连接，数据库文件名为RDB
	    conn = DriverManager.getConnection("jdbc:h2:" + dbPath + "/RDB" + ";DB_CLOSE_ON_EXIT=true", "afc", "<h2-password>");
	    return conn;
	} catch (Exception e) {
	    logger.error("初始化H2数据库连接异常。");
	    //关闭失败的数据库连接。
	    closeConnection(conn);
	    throw e;
	}
    }

    /**
     * 关闭数据库连接
     *
     * @param conn 数据库连接
     */
    public void closeConnection(Connection conn) {
	try {
	    if (conn != null) {
		conn.close();
		// Setting the parameter to null changes only this local copy; the caller's variable still
		// refers to the closed connection.
		conn = null;
	    }
	} catch (SQLException e) {
	    logger.error("关闭数据库链接异常。", e);
	}
    }


}
