/*
 * Draws one icon for each stored point of interest whose floor equals the map view's current
 * floor. Points accumulate through addPoi until cleared, and destroying the layer also clears the
 * view's selected point.
 */
package com.jalbemex.frm.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.POI;
import com.jalbemex.frm.model.PointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用图标标出的兴趣点（当前楼层的）
 */
public class POILayer extends MapLayer {

	private final List<POI> pois = new ArrayList<POI>();
	private Bitmap icon;

	public POILayer(MapView mapView) {
		super(mapView);
	}

	public void setPoiIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void addPoi(POI poi) {
		pois.add(poi);
	}

	public void clearLayer() {
		pois.clear();
	}

	public void destroyLayer() {
		clearLayer();
		mMapView.setSelectedPoi(null);
	}

	@Override
	protected void draw(Canvas canvas) {
		for (POI poi : pois) {
			if (icon != null && poi.getFloor() != null && poi.getFloor().equals(mMapView.getFloor())) {
				PointInfo point = mMapView.fromLocation(new Location(poi.getX(), poi.getY()));
				// Shifting by half the width and the full height puts the icon's bottom centre on
				// the point: a 32×40 icon at (100, 200) is drawn from (84, 160).
				canvas.drawBitmap(icon, point.getX() - icon.getWidth() / 2f, point.getY() - icon.getHeight(), null);
			}
		}
	}
}
