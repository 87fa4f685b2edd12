/*
 * A canvas that draws a line chart of the samples in a PointQueue over the last timeSpan ms and
 * scrolls with the clock. The constructor adds a paint listener that calls paint. It also starts a
 * timer that calls redraw every refreshInterval ms and stops once the widget is disposed. Each
 * paint draws the white background, the title, 5 y labels and 7 time labels with dotted grids, and
 * the frame. It then draws one clipped polyline per y index of the samples, and finally a
 * right-aligned legend from the queue's line names.
 */
package com.nordano.commons.ui.graphic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A line chart of a PointQueue over the last timeSpan ms up to now, one line per y index, from 0 to
 * yMax; redrawn every refreshInterval ms so that it scrolls with the time.
 */
public class TimerGraphic extends Canvas {
	/**
	 * Line colours are picked by y index modulo 6, so a seventh line reuses red.
	 */
	private static final int[] LINE_COLORS = { SWT.COLOR_RED, SWT.COLOR_BLUE, SWT.COLOR_DARK_GREEN,
			SWT.COLOR_MAGENTA, SWT.COLOR_DARK_YELLOW, SWT.COLOR_DARK_CYAN };

	/**
	 * Pixel margins around the plot: LEFT holds the y labels, TOP the title and legend, BOTTOM the
	 * time labels.
	 */
	private static final int LEFT = 50, TOP = 22, RIGHT = 10, BOTTOM = 18;

	private PointQueue dataQueue;

	/**
	 * Top of the y axis; sample values are clamped into 0..yMax before they are scaled.
	 */
	private int yMax = 100;

	/**
	 * Width of the x axis in ms, ending at the moment of the paint.
	 */
	private int timeSpan = 60 * 1000;

	private int refreshInterval = 1000;

	private String titleString = "";

	private boolean showMarginLine = true;

	private boolean showXGrid = true;

	private boolean showYGrid = true;

	public TimerGraphic(Composite parent, int style) {
		// DOUBLE_BUFFERED is added to the caller's style, so the whole-area repaint on every tick
		// is done off screen.
		super(parent, style | SWT.DOUBLE_BUFFERED);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e.gc);
			}
		});
		// The runnable reschedules itself with the field's current value, so setRefreshInterval
		// takes effect from the next tick. The first tick always uses the initial 1000 ms.
		getDisplay().timerExec(refreshInterval, new Runnable() {
			public void run() {
				if (isDisposed())
					return;
				redraw();
				getDisplay().timerExec(refreshInterval, this);
			}
		});
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(area);
		// If the area is no bigger than the margins, only the white background is drawn.
		int w = area.width - LEFT - RIGHT, h = area.height - TOP - BOTTOM;
		if (w <= 0 || h <= 0)
			return;
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		gc.drawString(titleString, LEFT, 3, true);
		long now = System.currentTimeMillis(), start = now - timeSpan;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		for (int i = 0; i <= 4; i++) {
			// The y axis has 5 ticks. With h = 200, i = 1 gives y = TOP + 150; with yMax = 100 the
			// labels are 0, 25, 50, 75, 100. The long cast keeps yMax * i from overflowing.
			int y = TOP + h - h * i / 4;
			String label = String.valueOf((long) yMax * i / 4);
			// The label is right-aligned 4 px left of the axis and raised 7 px so that it sits
			// around its tick.
			gc.drawString(label, LEFT - 4 - gc.textExtent(label).x, y - 7, true);
			if (showYGrid && i > 0 && i < 4)
				drawGridLine(gc, LEFT, y, LEFT + w, y);
		}
		for (int i = 0; i <= 6; i++) {
			int x = LEFT + w * i / 6;
			// The time labels are 7 equal steps from start to now; with timeSpan = 60000 they fall
			// every 10 s.
			String label = format.format(new Date(start + (long) timeSpan * i / 6));
			// The label is kept within 0..(area width − label width), so the first and last labels
			// are not cut at the edges.
			int lx = Math.min(Math.max(x - gc.textExtent(label).x / 2, 0), area.width - gc.textExtent(label).x);
			gc.drawString(label, lx, TOP + h + 2, true);
			if (showXGrid && i > 0 && i < 6)
				drawGridLine(gc, x, TOP, x, TOP + h);
		}
		if (showMarginLine)
			gc.drawRectangle(LEFT, TOP, w, h);
		else
			gc.drawPolyline(new int[] { LEFT, TOP, LEFT, TOP + h, LEFT + w, TOP + h });
		if (dataQueue == null)
			return;
		List<YPoints> points = dataQueue.getPoints();
		List<String> names = dataQueue.getLineNames();
		gc.setLineWidth(2);
		// The clip is the plot plus one pixel, so segments that run left of the axis from older
		// samples are cut there.
		gc.setClipping(LEFT, TOP, w + 1, h + 1);
		// Lines are counted from the samples, not from the names: line k is drawn while some
		// sample has more than k values.
		for (int line = 0;; line++) {
			int[] xy = new int[points.size() * 2];
			int n = 0;
			for (YPoints p : points) {
				// Samples up to one sixth of a span before start are kept, so the line enters from
				// the left edge. With 60000 ms, samples from 70 s ago still count. Points are
				// joined in list order.
				if (p.size() > line && p.getXpos() >= start - timeSpan / 6) {
					// For example, xpos = start + 30000 with timeSpan 60000 and w 600 gives LEFT +
					// 300. The product is computed in long.
					xy[n++] = LEFT + (int) ((p.getXpos() - start) * w / timeSpan);
					// The value is clamped to 0..yMax. Math.max(yMax, 1) avoids division by zero
					// when yMax is 0. With yMax 100 and h 200, the value 150 becomes 100 and is
					// drawn at y = TOP.
					xy[n++] = TOP + h - (int) ((long) Math.min(Math.max(p.getY(line), 0), yMax) * h / Math.max(yMax, 1));
				}
			}
			if (n == 0)
				break;
			gc.setForeground(getDisplay().getSystemColor(LINE_COLORS[line % LINE_COLORS.length]));
			int[] polyline = new int[n];
			// xy is sized for every sample, but only the first n entries are filled by samples in
			// range that have this index.
			System.arraycopy(xy, 0, polyline, 0, n);
			gc.drawPolyline(polyline);
		}
		// The clip is removed so the legend can be drawn in the top margin.
		gc.setClipping((Rectangle) null);
		// The legend is laid out right to left: each name moves x left by its width plus 8 px and
		// takes its line's colour.
		int x = area.width - RIGHT;
		for (int line = names.size() - 1; line >= 0; line--) {
			x -= gc.textExtent(names.get(line)).x + 8;
			gc.setForeground(getDisplay().getSystemColor(LINE_COLORS[line % LINE_COLORS.length]));
			gc.drawString(names.get(line), x, 3, true);
		}
	}

	private void drawGridLine(GC gc, int x1, int y1, int x2, int y2) {
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
		gc.setLineStyle(SWT.LINE_DOT);
		gc.drawLine(x1, y1, x2, y2);
		gc.setLineStyle(SWT.LINE_SOLID);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
	}

	/** Redraws now; with false the next refresh-interval tick redraws it. */
	public void refresh(boolean now) {
		if (now && !isDisposed())
			redraw();
	}

	public void setDataQueue(PointQueue dataQueue) {
		this.dataQueue = dataQueue;
	}

	public void setYMax(int yMax) {
		this.yMax = yMax;
	}

	public void setTimeSpan(int timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	public void setShowMarginLine(boolean showMarginLine) {
		this.showMarginLine = showMarginLine;
	}

	public void setShowXGrid(boolean showXGrid) {
		this.showXGrid = showXGrid;
	}

	public void setShowYGrid(boolean showYGrid) {
		this.showYGrid = showYGrid;
	}
}
