/*
 * Draws a fixed compass disc in the view's top-left corner, with a needle that turns with the map
 * rotation.
 */
package com.jalbemex.frm.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 指南针：左上角的圆，红线指向北
 */
public class CompassLayer extends MapLayer {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CompassLayer(MapView mapView) {
		super(mapView);
		paint.setStrokeWidth(4);
	}

	@Override
	protected void draw(Canvas canvas) {
		float r = 24, cx = 40, cy = 40;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(200, 60, 70, 80));
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(Color.RED);
		// The needle ends at (cx + r·sin(-a), cy - r·cos(-a)), so at angle 0 it points straight
		// up, 24 pixels long.
		canvas.drawLine(cx, cy, cx + (float) Math.sin(-mMapView.mapangle) * r, cy - (float) Math.cos(-mMapView.mapangle) * r,
				paint);
	}
}
