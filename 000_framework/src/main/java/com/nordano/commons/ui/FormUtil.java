package com.nordano.commons.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Placing of windows.
 */
public class FormUtil {

	/** The location that centres a window of that size on the primary monitor. */
	public static Point getCenterLocation(int width, int height) {
		Rectangle area = Display.getDefault().getPrimaryMonitor().getBounds();
		return new Point(area.x + (area.width - width) / 2, area.y + (area.height - height) / 2);
	}
}
