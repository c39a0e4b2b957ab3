/*
 * Shows the point of interest the user tapped. tap stores the point, asks the two listeners for a
 * marker bitmap and a popup view, marks the point as selected on the map view and redraws. draw
 * places the marker's bottom centre on the point and paints the popup at its own layout position.
 * onTap claims taps inside the popup and forwards them to the deepest visible clickable child
 * under the finger.
 */
package com.jalbemex.frm.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.POI;
import com.jalbemex.frm.model.PointInfo;

/**
 * 点中的兴趣点：标记和调用方给出的弹窗；弹窗内的点击交给其中的控件
 */
public class TapPOILayer extends MapLayer {

	public interface OnTapPOIDrawListener {
		View onTapPOIDraw(POI poi);
	}

	public interface OnPOITappedListener {
		Bitmap onPOITapped(POI poi);
	}

	private OnTapPOIDrawListener drawListener;
	private OnPOITappedListener tappedListener;
	private POI poi;
	private Bitmap marker;
	private View popup;

	public TapPOILayer(MapView mapView) {
		super(mapView);
	}

	public void setOnTapPOIDrawListener(OnTapPOIDrawListener listener) {
		drawListener = listener;
	}

	public void setOnPOITappedListener(OnPOITappedListener listener) {
		tappedListener = listener;
	}

	/** 点中一个兴趣点：取标记和弹窗 */
	void tap(POI tapped) {
		poi = tapped;
		// Either listener may be absent, which leaves that part null so draw skips it.
		marker = tappedListener == null ? null : tappedListener.onPOITapped(tapped);
		popup = drawListener == null ? null : drawListener.onTapPOIDraw(tapped);
		mMapView.setSelectedPoi(tapped);
		mMapView.refreshMap();
	}

	public void clearLayer() {
		poi = null;
		popup = null;
		mMapView.setSelectedPoi(null);
	}

	@Override
	protected void draw(Canvas canvas) {
		if (poi == null) {
			return;
		}
		PointInfo point = mMapView.fromLocation(new Location(poi.getX(), poi.getY()));
		if (marker != null) {
			canvas.drawBitmap(marker, point.getX() - marker.getWidth() / 2f, point.getY() - marker.getHeight(), null);
		}
		if (popup != null) {
			canvas.save();
			// The popup is placed by its own left and top, not by the point, so it must already
			// have a layout; translating makes its local origin match that position.
			canvas.translate(popup.getLeft(), popup.getTop());
			popup.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected boolean onTap(float x, float y) {
		// Taps outside the popup, or any tap when there is no popup, return false so other
		// handling can take them; any tap inside returns true even if no child is clickable.
		if (popup == null || !new Rect(popup.getLeft(), popup.getTop(), popup.getRight(), popup.getBottom()).contains((int) x, (int) y)) {
			return false;
		}
		// The tap is made popup-local: a tap at (150, 90) on a popup at left 100, top 60 becomes
		// (50, 30).
		View target = find(popup, (int) x - popup.getLeft(), (int) y - popup.getTop());
		if (target != null) {
			target.performClick();
		}
		return true;
	}

	/** 弹窗中该点上可点击的控件 */
	private static View find(View view, int x, int y) {
		// Children are searched from last to first, since later children are drawn on top. The
		// search descends into each child whose bounds hold the point, with coordinates made
		// relative to that child. If no child yields a match, the view itself is returned when it
		// is clickable. Invisible views and their subtrees never match.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					View found = find(child, x - child.getLeft(), y - child.getTop());
					if (found != null) {
						return found;
					}
				}
			}
		}
		return view.isClickable() ? view : null;
	}
}
