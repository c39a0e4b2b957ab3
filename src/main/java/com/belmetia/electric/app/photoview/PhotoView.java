/*
 * Shows a drawable fitted and centred in the view, with a single zoom step toggled by double tap.
 * Every redraw combines a fit matrix rebuilt from the current sizes with the separate user zoom,
 * and layout reapplies it. Single taps are mapped through the matrix in use to decide whether they
 * hit the image, then go to the matching listener.
 */
package com.belmetia.electric.app.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可缩放的图片：双击放大或还原，点击报告点在图片上还是图片外
 */
public class PhotoView extends ImageView {

	/**
	 * Scale used by the first double tap; 2 turns a fitted 100px-wide image into 200px, growing
	 * around the tap point.
	 */
	private static final float ZOOM = 2f;

	/**
	 * Holds only the user zoom; identity means not zoomed. It is composed after the base fit each
	 * time, so a new view size refits the image and keeps the zoom.
	 */
	private final Matrix mZoom = new Matrix();
	private final GestureDetector mDetector;
	private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
	private PhotoViewAttacher.OnViewTapListener mViewTapListener;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type is needed for setImageMatrix to affect drawing.
		setScaleType(ScaleType.MATRIX);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector go on to report single and double
				// taps.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF shown = getShownRect();
				// Fractions are relative to the shown image: with left 50 and width 200, a tap at
				// x 150 reports (150 - 50) / 200 = 0.5.
				if (shown != null && shown.contains(e.getX(), e.getY())) {
					if (mPhotoTapListener != null) {
						mPhotoTapListener.onPhotoTap(PhotoView.this, (e.getX() - shown.left) / shown.width(),
								(e.getY() - shown.top) / shown.height(), e.getX(), e.getY());
					}
				} else if (mViewTapListener != null) {
					mViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// An identity zoom means the image is at its fit, so the tap zooms in around that
				// point; any other state returns to the fit.
				if (mZoom.isIdentity()) {
					mZoom.setScale(ZOOM, ZOOM, e.getX(), e.getY());
					applyMatrix();
				} else {
					setDefault();
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/** 还原缩放 */
	public void setDefault() {
		mZoom.reset();
		applyMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The base fit depends on the view size, so the matrix is rebuilt after every layout.
		applyMatrix();
		if (mPhotoTapListener != null) {
			mPhotoTapListener.onGlobalLayout();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go only to the detector, so there is no drag or pinch handling; its result
		// decides whether the rest of the gesture arrives.
		return mDetector.onTouchEvent(event);
	}

	/** 图片居中完整显示，再叠加缩放 */
	private Matrix baseMatrix() {
		Matrix base = new Matrix();
		// Without a drawable, a laid-out width or a positive intrinsic width the base stays
		// identity, leaving only the zoom.
		if (getDrawable() != null && getWidth() > 0 && getDrawable().getIntrinsicWidth() > 0) {
			base.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		return base;
	}

	private void applyMatrix() {
		Matrix matrix = baseMatrix();
		matrix.postConcat(mZoom);
		setImageMatrix(matrix);
	}

	private RectF getShownRect() {
		if (getDrawable() == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		// Mapping the drawable bounds through the matrix in use gives the image's rectangle in
		// view coordinates.
		getImageMatrix().mapRect(rect);
		return rect;
	}
}
