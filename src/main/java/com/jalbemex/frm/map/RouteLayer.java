/*
 * Draws a planned route on the map view: a line between each pair of consecutive route points when
 * both lie on the current floor, then the start icon at the first point and the end icon at the
 * last, each only if that point is on the current floor. setNavigatePoints replaces the whole
 * list, and every draw reads it again.
 */
package com.jalbemex.frm.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.POI;
import com.jalbemex.frm.model.PointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 规划好的路线：当前楼层的线段，起点和终点图标
 */
public class RouteLayer extends MapLayer {

	private final Bitmap startBitmap, endBitmap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<POI> points = new ArrayList<POI>();

	/**
	 * @param passBitmap 途经点图标（未用）
	 */
	public RouteLayer(MapView mapView, Bitmap startBitmap, Bitmap endBitmap, Bitmap passBitmap) {
		super(mapView);
		this.startBitmap = startBitmap;
		this.endBitmap = endBitmap;
		paint.setColor(Color.rgb(47, 127, 208));
		paint.setStrokeWidth(6);
	}

	public void setNavigatePoints(List<POI> points) {
		this.points = points;
	}

	private PointInfo toScreen(POI poi) {
		return mMapView.fromLocation(new Location(poi.getX(), poi.getY()));
	}

	private boolean onFloor(POI poi) {
		return poi.getFloor() != null && poi.getFloor().equals(mMapView.getFloor());
	}

	@Override
	protected void draw(Canvas canvas) {
		// Starting at 1 pairs each point with the one before it; a segment that changes floor is
		// skipped, so a route across floors shows only its parts on this floor.
		for (int i = 1; i < points.size(); i++) {
			if (onFloor(points.get(i - 1)) && onFloor(points.get(i))) {
				PointInfo a = toScreen(points.get(i - 1)), b = toScreen(points.get(i));
				canvas.drawLine(a.getX(), a.getY(), b.getX(), b.getY(), paint);
			}
		}
		// With a single point, the start and end icons land on the same spot.
		if (!points.isEmpty()) {
			drawIcon(canvas, startBitmap, points.get(0));
			drawIcon(canvas, endBitmap, points.get(points.size() - 1));
		}
	}

	private void drawIcon(Canvas canvas, Bitmap icon, POI poi) {
		if (icon != null && onFloor(poi)) {
			PointInfo p = toScreen(poi);
			canvas.drawBitmap(icon, p.getX() - icon.getWidth() / 2f, p.getY() - icon.getHeight(), null);
		}
	}
}
