/*
 * One shape of a vector map. Its outline is given by indices into a vertex array shared with its
 * layer, and it also carries label data. prepare must run after vertexIndices is set, to compute
 * the bounding box and centre. measureLabel must run before needsLabelOffset or overlaps, which
 * use the measured label size, and overlaps also needs labelPosition set on both shapes.
 */
package com.jalbemex.frm.vmap;

import android.graphics.Paint;
import android.graphics.Rect;

import com.jalbemex.frm.drawmap.DrawStyle;

/**
 * 矢量地图的一个形状（店铺、设施或底图）及其注记
 */
public class MapShape {

	/** 顶点在图层vertices中的位置 */
	public int[] vertexIndices;
	public String logo;
	public int labelPriority;
	public String mName;
	public int type;
	public int poiNo;
	public DrawStyle style;
	public VectorPoint center;
	public VectorPoint labelPosition;
	public boolean labelOffset;
	/** 图标和注记的大小（像素） */
	public float iconWidth = 32, iconHeight = 32;
	private float labelWidth, labelHeight;
	public int maxX, minX, maxY, minY;

	private final VectorPoint[] vertices;

	public MapShape(VectorPoint[] vertices) {
		this.vertices = vertices;
	}

	/** 计算外框和中心 */
	public void prepare() {
		// Starting from the extreme ints lets the first vertex set every bound; a shape with no
		// vertices keeps min above max and gets centre (0, 0).
		minX = minY = Integer.MAX_VALUE;
		maxX = maxY = Integer.MIN_VALUE;
		for (int i : vertexIndices) {
			minX = Math.min(minX, vertices[i].x);
			maxX = Math.max(maxX, vertices[i].x);
			minY = Math.min(minY, vertices[i].y);
			maxY = Math.max(maxY, vertices[i].y);
		}
		// Integer halving truncates: bounds from 3 to 8 give a centre of 5.
		center = new VectorPoint((minX + maxX) / 2, (minY + maxY) / 2);
	}

	/** 注记的像素大小：有图标时为图标大小，否则为文字大小 */
	public void measureLabel(Paint paint) {
		if (logo != null && logo.length() > 0) {
			labelWidth = iconWidth;
			labelHeight = iconHeight;
		} else {
			Rect bounds = new Rect();
			String name = mName == null ? "" : mName;
			paint.getTextBounds(name, 0, name.length(), bounds);
			labelWidth = paint.measureText(name);
			// The height is at least the text size, so short glyphs still reserve a full line.
			labelHeight = Math.max(bounds.height(), paint.getTextSize());
		}
	}

	/** 形状在当前比例尺下放不下注记时，注记移到旁边 */
	public boolean needsLabelOffset(float scale) {
		// Map extents are divided by scale to compare them in pixels: a shape 4000 wide at scale
		// 50 is 80 pixels, too narrow for a 100-pixel label, so this returns true.
		return (maxX - minX) / scale < labelWidth || (maxY - minY) / scale < labelHeight;
	}

	/**
	 * 两个注记是否重叠：注记位置为中心，像素大小乘以比例尺换成地图单位，地图旋转时取外接矩形
	 */
	public boolean overlaps(MapShape other, float scaleX, float scaleY, float angle) {
		// Absolute sine and cosine give the half-size of the axis-aligned box around the two
		// rotated labels, and the angle is in radians as Math.cos expects. At angle 0, labels of
		// 40×20 and 60×20 at scale 10 give w = 500 and h = 200.
		double cos = Math.abs(Math.cos(angle)), sin = Math.abs(Math.sin(angle));
		double w = ((labelWidth + other.labelWidth) * cos + (labelHeight + other.labelHeight) * sin) / 2 * scaleX;
		double h = ((labelWidth + other.labelWidth) * sin + (labelHeight + other.labelHeight) * cos) / 2 * scaleY;
		return Math.abs(labelPosition.x - other.labelPosition.x) < w && Math.abs(labelPosition.y - other.labelPosition.y) < h;
	}

	/** 外框是否与矩形相交；上下边的先后不限 */
	public boolean intersects(int left, int right, int top, int bottom) {
		// Left and right are ordered the same way, and edges that touch count as intersecting.
		return maxX >= Math.min(left, right) && minX <= Math.max(left, right) && maxY >= Math.min(top, bottom)
				&& minY <= Math.max(top, bottom);
	}
}
