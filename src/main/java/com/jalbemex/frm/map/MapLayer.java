/*
 * Base for overlays that MapView draws after the floor plan; onTap by default does not handle a
 * tap, so MapView's own hit test runs.
 */
package com.jalbemex.frm.map;

import android.graphics.Canvas;

/**
 * 画在地图上方的一层（指南针、标记、路线、点击弹窗）
 */
public abstract class MapLayer {

	protected final MapView mMapView;

	protected MapLayer(MapView mapView) {
		mMapView = mapView;
	}

	protected abstract void draw(Canvas canvas);

	/** 点击地图；处理了返回true */
	protected boolean onTap(float x, float y) {
		return false;
	}
}
