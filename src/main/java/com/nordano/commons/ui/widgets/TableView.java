package com.nordano.commons.ui.widgets;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table with a header and lines.
 */
public class TableView extends org.eclipse.swt.widgets.Table {

	public TableView(Composite parent, int style) {
		super(parent, style);
		setHeaderVisible(true);
		setLinesVisible(true);
	}

	/** Adds a column per title. */
	public void setColumn(String[] titles) {
		for (String title : titles) {
			new TableColumn(this, SWT.LEFT).setText(title);
		}
	}

	/** Sets the rows' height in pixels. */
	public void setHeight(final int height) {
		addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				event.height = height;
			}
		});
	}

	/** Sets the columns' widths in pixels. */
	public void setWeight(int[] widths) {
		for (int i = 0; i < widths.length && i < getColumnCount(); i++) {
			getColumn(i).setWidth(widths[i]);
		}
	}

	/** Adds a row per array (its data), a column per element; the listener may style each row. */
	public void fillArrayList(List<Object[]> rows, IRowStyleListener listener) {
		for (Object[] row : rows) {
			TableItem item = new TableItem(this, SWT.NONE);
			item.setData(row);
			for (int i = 0; i < row.length; i++) {
				item.setText(i, row[i] == null ? "" : String.valueOf(row[i]));
			}
			if (listener != null) {
				listener.setStyle(rows, row, item);
			}
		}
	}

	/** Styles a row as it is added. */
	public interface IRowStyleListener {
		void setStyle(List<?> objectList, Object row, TableItem rowItem);
	}

	@Override
	protected void checkSubclass() {
	}
}
