/*
 * SWT table whose items carry the objects they display. setObjectList reads each row's @ColumnView
 * fields through reflection, writes their string values into successive columns, and applies the
 * row's own colours when it implements IColorItem. getSelectedObjects hands those objects back
 * from the selected items.
 */
package com.nordano.commons.ui.form;

import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.ui.anotation.ColumnView;
import com.nordano.commons.ui.widgets.TableView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table of objects: rows from arrays (fillArrayList) or from the @ColumnView fields of objects
 * in declaration order (setObjectList), coloured by IColorItem rows. Each item holds its row.
 */
public class ObjectTableViewer extends TableView {

	public ObjectTableViewer(Composite parent, int style) {
		// FULL_SELECTION is always added, so a click selects the whole row.
		super(parent, style | SWT.FULL_SELECTION);
	}

	public void setColumn(String[] columns) {
		for (String column : columns) {
			TableColumn tableColumn = new TableColumn(this, SWT.NONE);
			tableColumn.setText(column);
			// Each new column starts at a fixed width of 100.
			tableColumn.setWidth(100);
		}
	}

	public void setWidths(int[] widths) {
		setWeight(widths);
	}

	public void reset() {
		removeAll();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void fillArrayList(List rows) {
		fillArrayList(rows, null);
	}

	@SuppressWarnings("rawtypes")
	public void setObjectList(List rows) {
		// Items are appended after any existing ones, so call reset first to replace the list.
		for (Object row : rows) {
			TableItem item = new TableItem(this, SWT.NONE);
			// The column index advances only on annotated fields, so the n-th @ColumnView field
			// lands in column n. Fields declared in superclasses are not read, because
			// getDeclaredFields covers only the row's own class.
			int i = 0;
			try {
				for (Field field : row.getClass().getDeclaredFields()) {
					if (field.isAnnotationPresent(ColumnView.class)) {
						// Allows private fields to be read.
						field.setAccessible(true);
						Object value = field.get(row);
						// A null field value is shown as empty text.
						item.setText(i++, value == null ? "" : value.toString());
					}
				}
			} catch (IllegalAccessException e) {
				// Wraps the checked reflection exception in the unchecked ApplicationException.
				throw new ApplicationException(e);
			}
			if (row instanceof IColorItem) {
				item.setBackground(((IColorItem) row).getBackgound());
				item.setForeground(((IColorItem) row).getForeground());
			}
			// Stores the row object so that getSelectedObjects can return it.
			item.setData(row);
		}
	}

	/** The rows of the selected items. */
	public List<Object> getSelectedObjects() {
		List<Object> rows = new ArrayList<Object>();
		for (TableItem item : getSelection()) {
			rows.add(item.getData());
		}
		return rows;
	}
}
