package com.nordano.commons.collection;

import java.util.List;

/**
 * One page of a paged query with the total count of all pages.
 */
public class PageHolder<T> {

	private int currentPage;
	private int pageSize;
	private int totalCount;
	private List<T> datas;

	public PageHolder(int currentPage, int pageSize, int totalCount, List<T> datas) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
		this.totalCount = totalCount;
		this.datas = datas;
	}

	public List<T> getDatas() {
		return datas;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
