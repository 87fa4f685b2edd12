/*
 * Input to a report action: an untyped value with a page index and size.
 */
package com.nordano.commons.report.thread;

/**
 * 报表操作请求。
 */
public class ReportRequest {
	private Object value;
	private int pageIndex;
	private int pageSize;

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * 返回请求值，未设置时返回传入的缺省值。
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(T defaultValue) {
		// The cast is unchecked, so a value of another type fails only where the caller uses it.
		return value == null ? defaultValue : (T) value;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
