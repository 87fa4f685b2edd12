package com.nordano.commons.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Placing of windows.
 */
public class FormUtil {

	/** The location that centres a window of that size on the primary monitor. */
	public static Point getCenterLocation(int width, int height) {
		return getCenterLocation(null, width, height);
	}

	/** The location that centres a window of that size on the parent (on the primary monitor without one). */
	public static Point getCenterLocation(Control parent, int width, int height) {
		Rectangle area = parent == null ? Display.getDefault().getPrimaryMonitor().getBounds() : parent.getBounds();
		return new Point(area.x + (area.width - width) / 2, area.y + (area.height - height) / 2);
	}
}
