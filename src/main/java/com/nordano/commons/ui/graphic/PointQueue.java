package com.nordano.commons.ui.graphic;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The history of one graph, oldest first: at most MAX_SIZE samples (a time span over its sampling
 * step, e.g. one hour at 12 s), the oldest dropped first. Filled by one thread, drawn by another.
 */
public class PointQueue {
	public static final int MAX_SIZE = 300;

	private final LinkedList<YPoints> points = new LinkedList<YPoints>();

	private List<String> lineNames = new ArrayList<String>();

	public synchronized void addPoint(YPoints point) {
		points.addLast(point);
		if (points.size() > MAX_SIZE)
			points.removeFirst();
	}

	/** The x of the newest sample, 0 while the queue is empty. */
	public synchronized long getLatest() {
		return points.isEmpty() ? 0 : points.getLast().getXpos();
	}

	/** A copy of the samples, oldest first. */
	public synchronized List<YPoints> getPoints() {
		return new ArrayList<YPoints>(points);
	}

	public synchronized List<String> getLineNames() {
		return lineNames;
	}

	public synchronized void setLineNames(List<String> lineNames) {
		this.lineNames = lineNames;
	}
}
