package com.nordano.commons.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A tree with helpers for its check boxes: a checked item's state goes down to its descendants, and
 * a parent is checked when all its children are, checked and grayed when some are.
 */
public class Tree extends org.eclipse.swt.widgets.Tree {

	public Tree(Composite parent, int style) {
		super(parent, style);
	}

	/** Gives the item's checked state to all its descendants. */
	public void checkAllSub(TreeItem item) {
		for (TreeItem sub : item.getItems()) {
			sub.setChecked(item.getChecked());
			sub.setGrayed(false);
			checkAllSub(sub);
		}
	}

	/** Sets the check state of the item's ancestors from their children. */
	public void setItemSelected(TreeItem item) {
		TreeItem parent = item.getParentItem();
		if (parent == null) {
			return;
		}
		int checked = 0;
		boolean grayed = false;
		for (TreeItem sub : parent.getItems()) {
			checked += sub.getChecked() ? 1 : 0;
			grayed |= sub.getGrayed();
		}
		parent.setChecked(checked > 0);
		parent.setGrayed(grayed || (checked > 0 && checked < parent.getItemCount()));
		setItemSelected(parent);
	}

	/** Gives the item's checked state to its descendants and sets its ancestors; the listener calls it. */
	public void checkBoxStatus(TreeItem item) {
		checkAllSub(item);
		setItemSelected(item);
	}

	public int getCheckedCount() {
		return count(getItems());
	}

	private int count(TreeItem[] items) {
		int n = 0;
		for (TreeItem item : items) {
			n += (item.getChecked() ? 1 : 0) + count(item.getItems());
		}
		return n;
	}

	/** Expands (or collapses) every item. */
	public void setExpanded(boolean expanded) {
		setExpanded(getItems(), expanded);
	}

	private void setExpanded(TreeItem[] items, boolean expanded) {
		for (TreeItem item : items) {
			item.setExpanded(expanded);
			setExpanded(item.getItems(), expanded);
		}
	}

	/** Unchecks all items. */
	public void clearCheck() {
		for (TreeItem item : getItems()) {
			item.setChecked(false);
			checkAllSub(item);
		}
	}

	@Override
	protected void checkSubclass() {
	}

	/** Keeps the check boxes of a tree in step when the user checks an item. */
	public static class TreeSelectListener extends SelectionAdapter {

		private final Tree tree;

		public TreeSelectListener(Tree tree) {
			this.tree = tree;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			if (e.detail == SWT.CHECK) {
				TreeItem item = (TreeItem) e.item;
				item.setGrayed(false);
				tree.checkBoxStatus(item);
			}
		}
	}
}
