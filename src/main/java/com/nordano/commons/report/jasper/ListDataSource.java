/*
 * Feeds a list of rows to JasperReports one row at a time. next() moves a shared iterator forward
 * and keeps the element in currentValue, and getFieldValue reads a field from that element. A
 * HashMap row is looked up by the upper-cased field name. An Object[] row takes an index after
 * "__" in the field name. Any other object is read through a public no-argument getter found by
 * reflection in Invoke. Exceptions raised during lookup are printed, and the field reads as null.
 */
package com.nordano.commons.report.jasper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Jasper数据源实现
 *
 * 区别于其他实现，此数据源直接通过实现JRDataSource接口实现
 * 而不使用JRBeanCollectionDataSource或JRMapCollectionDataSource等仅作简单封装的类
 */
public class ListDataSource implements JRDataSource {

    public static final String SPLITSTRING = "__";

    private List pageList;
    private Iterator iterator;
    private Object currentValue;

    /**
     * A null list is replaced by a single empty HashMap row, so the report still gets exactly one
     * record and every field in it reads as null.
     */
    public ListDataSource(List pageList) {
	if (pageList == null) {
	    this.pageList = new ArrayList();
	    this.pageList.add(new HashMap());
	} else {
	    this.pageList = pageList;
	}
	iterator = this.pageList.iterator();
    }

    public boolean next() throws JRException {
	// A null element also ends the data, because next() returns false whenever currentValue is
	// null, so rows after a null entry are never reached.
	currentValue = iterator.hasNext() ? iterator.next() : null;
	return currentValue == null ? false : true;
    }

    public Object getFieldValue(JRField field) {
	Object tdata = null;
	try {
	    String fieldName = field.getName();
	    if (currentValue instanceof HashMap) {
		// Map keys must be stored in upper case: a field named "name" reads the key "NAME".
		tdata = ((HashMap) currentValue).get(fieldName.toUpperCase());
	    } else if (currentValue instanceof Object[]) {
		Object[] objArray = (Object[]) currentValue;
		// 判断是否为多维数据
		int pos = fieldName.indexOf(SPLITSTRING);
		if (pos == -1) {
		    throw new Exception("没有这个字段" + fieldName);
		}
		// For the field "amount__2", pos is 6, the suffix "2" gives dimension 2, and the getter
		// tried below is getAmount on objArray[2]. A non-numeric suffix throws
		// NumberFormatException, which the catch below prints.
		int dimension = Integer.valueOf(fieldName.substring(pos + 2));
		// An in-range element whose class implements exactly one interface, other than Comparable,
		// is read through its getter. Anything else, such as a class with no interfaces or one
		// with several, is returned as it is.
		if (objArray.length > dimension) {
		    // 判断是否为基本类型数据
		    if (objArray[dimension].getClass().getInterfaces().length == 1 &&
			!objArray[dimension].getClass().getInterfaces()[0].getName().equals(
				"java.lang.Comparable")) {
			fieldName = fieldName.substring(0, pos);
			StringBuffer methodName = new StringBuffer("get");
			methodName.append(fieldName.substring(0, 1).toUpperCase());
			methodName.append(fieldName.substring(1));
			tdata = Invoke(objArray[dimension], methodName.toString());
		    } else {
			tdata = objArray[dimension];
		    }
		} else {
		    throw new Exception("这个字段" + fieldName + "指定的维数太大");
		}
	    } else {
		currentValue.getClass();
		StringBuffer methodName = new StringBuffer("get");
		methodName.append(fieldName.substring(0, 1).toUpperCase());
		methodName.append(fieldName.substring(1));
		tdata = Invoke(currentValue, methodName.toString());
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	return tdata;
    }

    public List getPageList() {
	return pageList;
    }

    /**
     * Resets the iterator, so the next call to next() starts at the first row of the new list.
     * Unlike the constructor, this does not replace a null list.
     */
    public void setPageList(List pageList) {
	this.pageList = pageList;
	iterator = pageList.iterator();
    }

    /**
     * Looks up a public no-argument method by its exact name and calls it. Any failure, including
     * a missing method, is swallowed and gives null, so a misspelled field silently reads as null.
     */
    public static Object Invoke(Object obj, String method) {
	Object result = null;
	try {
	    Method m = obj.getClass().getMethod(method, null);
	    // 得到调用的方法
	    result = m.invoke(obj, new Object[]{}); // 调用该方法
	} catch (Exception e) {
	}
	return result;
    }

}
