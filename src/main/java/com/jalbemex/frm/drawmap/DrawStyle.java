/*
 * Immutable shape style compared by value, which lets MapView recognise ground shapes with equals.
 */
package com.jalbemex.frm.drawmap;

/**
 * 形状的填充色、边线色和边线宽度；颜色-1表示不画
 */
public class DrawStyle {

	private final int colorfill;
	private final int colorborder;
	private final float widthborder;

	public DrawStyle(int colorfill, int colorborder, float widthborder) {
		this.colorfill = colorfill;
		this.colorborder = colorborder;
		this.widthborder = widthborder;
	}

	public int getColorfill() {
		return colorfill;
	}

	public int getColorborder() {
		return colorborder;
	}

	public float getWidthborder() {
		return widthborder;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DrawStyle)) {
			return false;
		}
		DrawStyle other = (DrawStyle) o;
		return colorfill == other.colorfill && colorborder == other.colorborder && widthborder == other.widthborder;
	}

	@Override
	public int hashCode() {
		// Width is left out of the hash; equal styles still hash equally because they share both
		// colours.
		return colorfill * 31 + colorborder;
	}
}
