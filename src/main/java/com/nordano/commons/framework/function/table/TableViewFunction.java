package com.nordano.commons.framework.function.table;

import com.nordano.commons.framework.Action;
import com.nordano.commons.framework.action.FunctionAction;
import com.nordano.commons.framework.application.Function;

/**
 * A table of the module: columns, the load action (run when the tab opens and by its tool button),
 * the page action of its page navigator and the action of a row double-click. The default one
 * fills the module's tab.
 */
public class TableViewFunction extends Function {

	private boolean defaultFunction;

	private String[] columns;

	private int[] columnWidth;

	private Action loadAction;

	private Action pageChangedAction;

	private boolean multipage;

	private FunctionAction tableDoubleClickAction;

	public boolean isDefault() {
		return defaultFunction;
	}

	public void setDefault(boolean defaultFunction) {
		this.defaultFunction = defaultFunction;
	}

	public String[] getColumns() {
		return columns;
	}

	public void setColumns(String[] columns) {
		this.columns = columns;
	}

	public int[] getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(int[] columnWidth) {
		this.columnWidth = columnWidth;
	}

	public Action getLoadAction() {
		return loadAction;
	}

	public void setLoadAction(Action loadAction) {
		this.loadAction = loadAction;
	}

	public Action getPageChangedAction() {
		return pageChangedAction;
	}

	public void setPageChangedAction(Action pageChangedAction) {
		this.pageChangedAction = pageChangedAction;
	}

	public boolean isMultipage() {
		return multipage;
	}

	public void setMultipage(boolean multipage) {
		this.multipage = multipage;
	}

	public FunctionAction getTableDoubleClickAction() {
		return tableDoubleClickAction;
	}

	public void setTableDoubleClickAction(FunctionAction tableDoubleClickAction) {
		this.tableDoubleClickAction = tableDoubleClickAction;
	}
}
