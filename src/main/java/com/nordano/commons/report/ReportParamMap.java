/*
 * Wraps a string-keyed map of report parameters, with typed accessors for the begin and end times
 * stored under the keys beginTime and endTime. Writes are synchronized on the instance but reads
 * are not, and getParameters hands out the live map itself.
 */
package com.nordano.commons.report;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReportParamMap {

	private Map<String, Object> parameters = new HashMap<String, Object>();

	public synchronized void setGlobalParam(String key, Object value) {
		parameters.put(key, value);
	}

	public Object getGlobalParam(String key) {
		return parameters.get(key);
	}
	
	/**
	 * A non-Date value stored under beginTime through setGlobalParam or putAll makes this cast
	 * throw ClassCastException; the same holds for endTime below.
	 */
	public Date getBeginTime(){
		return (Date)parameters.get("beginTime");
	}
	
	public Date getEndTime(){
		return (Date)parameters.get("endTime");
	}
	
	public synchronized void setBeginTime(Date value){
		parameters.put("beginTime", value);
	}
	
	public synchronized void setEndTime(Date value){
		parameters.put("endTime", value);
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}
	
	public synchronized void putAll(Map<String, Object> map) {
		parameters.putAll(map);
	}
}
