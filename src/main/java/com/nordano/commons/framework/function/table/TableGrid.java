/*
 * Carries one page of rows with the total row count, the current page and the page size that a
 * paged table needs.
 */
package com.nordano.commons.framework.function.table;

import java.io.Serializable;
import java.util.List;

/**
 * One page of table rows with the paging figures.
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class TableGrid implements Serializable {

	private List content;

	// The row count over all pages, not the size of content; 45 rows at a page size of 20 make 3
	// pages, the last one holding 5.
	private int totalSize;

	private int currentPage;

	private int pageSize;

	public List getContent() {
		return content;
	}

	public void setContent(List content) {
		this.content = content;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
