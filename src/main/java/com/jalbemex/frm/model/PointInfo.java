/*
 * Immutable screen position in pixels, produced when a map Location is converted for drawing.
 */
package com.jalbemex.frm.model;

/**
 * 屏幕上的一点（像素）
 */
public class PointInfo {

	private final float x;
	private final float y;

	public PointInfo(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
