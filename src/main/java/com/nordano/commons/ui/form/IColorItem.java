package com.nordano.commons.ui.form;

import org.eclipse.swt.graphics.Color;

/**
 * A table row that gives its own colours (null: the table's default).
 */
public interface IColorItem {

	Color getBackgound();

	Color getForeground();
}
