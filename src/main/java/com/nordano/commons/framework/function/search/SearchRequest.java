package com.nordano.commons.framework.function.search;

import com.nordano.commons.framework.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of a table view: the selected rows and the page (1-based) and page size.
 */
@SuppressWarnings("serial")
public class SearchRequest extends Request {

	private List<Object> selection = new ArrayList<Object>();

	private int page = 1;

	private int pageSize;

	public List<Object> getSelection() {
		return selection;
	}

	public void setSelection(List<Object> selection) {
		this.selection = selection;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
