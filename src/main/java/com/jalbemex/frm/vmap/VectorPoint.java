/*
 * Mutable integer point; the copy constructor copies another point's coordinates, so the copy can
 * change on its own.
 */
package com.jalbemex.frm.vmap;

/**
 * 矢量地图上的点（毫米）
 */
public class VectorPoint {

	public int x;
	public int y;

	public VectorPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public VectorPoint(VectorPoint other) {
		this(other.x, other.y);
	}
}
