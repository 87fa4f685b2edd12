/*
 * Pager bar made of an info label and four navigation buttons in one five-column grid row.
 * currentPage, pageSize and totalRecord are plain fields whose setters do not redraw, so callers
 * set them and then call refresh. Only a button press moves the page by itself. It goes through
 * gotoPage, which checks the target, refreshes the bar and then notifies the listener.
 */
package com.nordano.commons.ui.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Page buttons (first, previous, next, last) and the page figures; pages count from 1. A button
 * sets the current page and tells the listener; refresh() shows the figures set.
 */
public class PageNavigator extends Composite {

	private int pageSize = 10;

	private int currentPage = 1;

	private long totalRecord;

	private IPageChangedListener pageChangedListener;

	private final Label info;

	private final Button first, previous, next, last;

	public PageNavigator(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(5, false));
		info = new Label(this, SWT.NONE);
		info.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		first = button("首页");
		previous = button("上一页");
		next = button("下一页");
		last = button("末页");
		refresh();
	}

	private Button button(String text) {
		final Button button = new Button(this, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Picks the target from the button that fired: first gives 1, previous and next
				// give currentPage minus or plus 1, and last gives getTotalPage(). Range checks
				// are left to gotoPage.
				int page = button == first ? 1 : button == previous ? currentPage - 1 : button == next
						? currentPage + 1 : getTotalPage();
				gotoPage(page);
			}
		});
		return button;
	}

	private void gotoPage(int page) {
		// An out-of-range or unchanged target does nothing and fires no event; for example, next
		// on page 3 of 3 asks for page 4 and is dropped.
		if (page < 1 || page > getTotalPage() || page == currentPage) {
			return;
		}
		int oldPage = currentPage;
		currentPage = page;
		refresh();
		if (pageChangedListener != null) {
			pageChangedListener.pageChanged(oldPage, page);
		}
	}

	public int getTotalPage() {
		// Ceiling division in long arithmetic: 45 records at 10 per page give (45 + 9) / 10 = 5
		// pages. 0 records give 0 pages, and a pageSize of 0 or less also gives 0 instead of
		// dividing by zero.
		return pageSize <= 0 ? 0 : (int) ((totalRecord + pageSize - 1) / pageSize);
	}

	public void refresh() {
		// min keeps the shown page within the total, so with no records the label reads 0/0 while
		// currentPage stays 1.
		info.setText("第 " + Math.min(currentPage, getTotalPage()) + "/" + getTotalPage() + " 页，共 " + totalRecord
				+ " 条");
		first.setEnabled(currentPage > 1);
		previous.setEnabled(currentPage > 1);
		next.setEnabled(currentPage < getTotalPage());
		last.setEnabled(currentPage < getTotalPage());
		// Lays the row out again because the length of the label text changes.
		layout();
	}

	/**
	 * Clears the record count and returns to page 1 without telling the listener.
	 */
	public void reset() {
		totalRecord = 0;
		currentPage = 1;
		refresh();
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setTotalRecord(long totalRecord) {
		this.totalRecord = totalRecord;
	}

	public void setPageChangedListener(IPageChangedListener pageChangedListener) {
		this.pageChangedListener = pageChangedListener;
	}
}
