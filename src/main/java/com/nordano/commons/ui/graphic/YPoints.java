package com.nordano.commons.ui.graphic;

/**
 * One sample of a graph: the time x (ms) and one y value per line.
 */
public class YPoints {
	private long xpos;

	private int[] ys;

	public YPoints(int size) {
		ys = new int[size];
	}

	public long getXpos() {
		return xpos;
	}

	public void setXpos(long xpos) {
		this.xpos = xpos;
	}

	public int getY(int index) {
		return ys[index];
	}

	public void setY(int index, int value) {
		ys[index] = value;
	}

	public int size() {
		return ys.length;
	}
}
