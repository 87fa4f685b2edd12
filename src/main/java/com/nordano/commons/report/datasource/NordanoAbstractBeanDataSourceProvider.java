/*
 * Base class for report data providers: the JasperReports entry point create(JasperReport) is
 * final and forwards to the abstract createDataSource, so subclasses supply their data only there.
 * A parameter map is shared with the report generator, which hands in its global parameter map
 * through setParameters. The helper setters create a map lazily when none was set and store begin
 * and end times under the keys "beginTime" and "endTime".
 */
package com.nordano.commons.report.datasource;

import com.nordano.commons.report.engine.NordanoReport;
import com.nordano.commons.report.provider.IParameterProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRAbstractBeanDataSourceProvider;

/**
 * 
 * 数据源类的抽象类，作为框架SAAS-WEB使用的JRAbstractBeanDataSourceProvider的扩展(DataProvider必须继承自此类)
 * 
 */
public abstract class NordanoAbstractBeanDataSourceProvider extends JRAbstractBeanDataSourceProvider implements IParameterProvider{

	/**
	 * Stays null until setParameters or a setter runs; after setParameters it is the caller's own
	 * map object, so setGlobalParam, setBeginTime and setEndTime write straight into that caller's
	 * map.
	 */
	protected Map<String,Object> parameters;

	public NordanoAbstractBeanDataSourceProvider(Class aClass){
		super(aClass);
	}

	/**
	 * 子类必须实现，参数仅供参考
	 * 
	 * @param reportParameter 报表参数
	 * @throws JRException
	 */
	public abstract NordanoJRBeanCollectionDataSource createDataSource(NordanoReport reportParameter) throws JRException;

	/**
	 * 禁止该方法被子类复写，子类需要实现方法createDataSource
	 */
	@Override
	public final JRDataSource create(JasperReport jasperReport) throws JRException{
		// Passes null, so any createDataSource reached through this JasperReports path gets no
		// NordanoReport and must accept a null argument; ReportGenerator calls createDataSource
		// directly with the real report parameter instead.
		return createDataSource(null);
	}

	/**
	 * 返回当前数据源类的全局变量表
	 */
	public Map<String,Object> getParameters(){
		return parameters;
	}

	/**
	 * 【仅内部使用】用于设置当前数据源类的全局变量
	 * 
	 * @param parameters
	 */
	public void setParameters(Map<String,Object> parameters){
		this.parameters = parameters;
	}

	/**
	 * 设置当前数据源类的全局变量
	 * 
	 * @param key 变量的key
	 * @param value 变量的值
	 */
	public synchronized void setGlobalParam(String key, Object value){
		// Creates the map on first write; the method is synchronized so two threads cannot each
		// create and keep a separate map.
		if(parameters == null)
			parameters = new HashMap<String,Object>();
		parameters.put(key, value);
	}

	/**
	 * 获取当前数据源类的全局变量里的参数
	 * 
	 * @param key 参数的key
	 */
	public synchronized Object getGlobalParam(String key){
		// With no map yet, every key reads as null.
		if(parameters != null)
			return parameters.get(key);
		return null;
	}

	/**
	 * 返回当前数据源类的传入时间参数，如果没有返回null
	 */
	public Date getBeginTime(){
		// Not synchronized; the cast throws ClassCastException if something other than a Date was
		// stored under "beginTime" through setGlobalParam.
		if(parameters != null)
			return (Date) parameters.get("beginTime");
		return null;
	}

	/**
	 * 返回当前数据源类的传出时间参数，如果没有返回null
	 */
	public Date getEndTime(){
		if(parameters != null)
			return (Date) parameters.get("endTime");
		return null;
	}

	/**
	 * 设置数据源类传入时间参数
	 * 
	 * @param value 传入时间值
	 */
	public synchronized void setBeginTime(Date value){
		// Same lazy creation as setGlobalParam, so begin and end times can be set before or
		// without setParameters.
		if(parameters == null)
			parameters = new HashMap<String,Object>();
		parameters.put("beginTime", value);
	}

	/**
	 * 设置数据源类传出时间参数
	 * 
	 * @param value 传出时间值
	 */
	public synchronized void setEndTime(Date value){
		if(parameters == null)
			parameters = new HashMap<String,Object>();
		parameters.put("endTime", value);
	}
}
