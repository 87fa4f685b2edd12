/*
 * Shows a TableViewFunction's rows in a multi-select ObjectTableViewer, with a PageNavigator below
 * it when the function is multipage. getRequest packs the context, the selected rows and, only
 * when there is a navigator, the current page and page size into a SearchRequest. setResponse
 * fills the table from a TableGrid and syncs the navigator. A page change in the navigator runs
 * the function's page-changed action through performAction.
 */
package com.nordano.commons.framework.view;

import com.nordano.commons.framework.Request;
import com.nordano.commons.framework.Response;
import com.nordano.commons.framework.function.search.SearchRequest;
import com.nordano.commons.framework.function.table.TableGrid;
import com.nordano.commons.framework.function.table.TableViewFunction;
import com.nordano.commons.ui.control.IPageChangedListener;
import com.nordano.commons.ui.control.PageNavigator;
import com.nordano.commons.ui.form.ObjectTableViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The view of a TableViewFunction: the table and, for a multipage table, its page navigator. Its
 * request carries the selected rows and the page; a response whose value is a TableGrid fills it.
 */
public class TableFunctionComposite extends FunctionComposite {

	private final ObjectTableViewer table;

	/**
	 * Null for a single-page table; getRequest and setResponse both check for it.
	 */
	private PageNavigator navigator;

	public TableFunctionComposite(Composite parent, final TableViewFunction function) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		table = new ObjectTableViewer(this, SWT.BORDER | SWT.MULTI);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setColumn(function.getColumns());
		if (function.getColumnWidth() != null) {
			table.setWidths(function.getColumnWidth());
		}
		if (function.isMultipage()) {
			navigator = new PageNavigator(this, SWT.NONE);
			navigator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			navigator.setPageChangedListener(new IPageChangedListener() {
				public void pageChanged(int oldPage, int newPage) {
					performAction(function.getPageChangedAction());
				}
			});
		}
	}

	public ObjectTableViewer getTable() {
		return table;
	}

	@Override
	public Request getRequest() {
		SearchRequest request = new SearchRequest();
		request.setContext(context);
		request.setSelection(table.getSelectedObjects());
		// Without a navigator the request keeps SearchRequest's own page and page size.
		if (navigator != null) {
			request.setPage(navigator.getCurrentPage());
			request.setPageSize(navigator.getPageSize());
		}
		return request;
	}

	@Override
	public void setResponse(Response response) {
		// A response of any other kind leaves the table as it is.
		if (!(response.getValue() instanceof TableGrid)) {
			return;
		}
		TableGrid grid = (TableGrid) response.getValue();
		// The table is reset first, so null or empty content leaves it empty.
		table.reset();
		if (grid.getContent() != null && !grid.getContent().isEmpty()) {
			// The first row's class decides how the whole list is filled. Example: rows of
			// Object[] go to fillArrayList, and beans go to setObjectList.
			if (grid.getContent().get(0).getClass().isArray()) {
				table.fillArrayList(grid.getContent());
			} else {
				table.setObjectList(grid.getContent());
			}
		}
		if (navigator != null) {
			// The total, the page size and then the current page are set before the navigator is
			// refreshed.
			navigator.setTotalRecord(grid.getTotalSize());
			navigator.setPageSize(grid.getPageSize());
			navigator.setCurrentPage(grid.getCurrentPage());
			navigator.refresh();
		}
	}
}
