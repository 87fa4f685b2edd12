package com.nordano.commons.taskserver.model;

import java.util.List;

/**
 * One page of a query: page index and size in, total count and rows out.
 */
public class Page<T> {

	private int pageNo;
	private int pageSize;
	private boolean autoCount = true;
	private long totalCount;
	private List<T> result;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isAutoCount() {
		return autoCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	public List<T> getResult() {
		return result;
	}
}
