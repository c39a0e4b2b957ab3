/*
 * Scratch-card cover: a grey bitmap the size of the view is drawn over whatever lies beneath, and
 * finger drags wipe transparent strokes into it. The first touch-down after creation or initView
 * fires the listener once. clear hides the cover and stops touch handling until initView builds a
 * fresh one.
 */
package com.belmetia.electric.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮卡涂层：第一次刮开时通知开奖，刮过的地方露出下面的结果
 */
public class EraseView extends View {

	public interface StartOpenLottery {
		void onStartOpenLottery();
	}

	private StartOpenLottery mStartOpenLottery;
	private final Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private Bitmap mCover;
	private Canvas mCoverCanvas;
	private boolean mStarted;
	private boolean mCovered = true;

	public EraseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CLEAR mode makes each stroke wipe cover pixels to transparent instead of painting colour
		// on them.
		mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mErasePaint.setStyle(Paint.Style.STROKE);
		mErasePaint.setStrokeCap(Paint.Cap.ROUND);
		mErasePaint.setStrokeWidth(60);
	}

	public void setOnStartOpenLottery(StartOpenLottery listener) {
		mStartOpenLottery = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The cover is rebuilt on every size change, so earlier scratches are lost on resize.
		createCover(w, h);
	}

	private void createCover(int w, int h) {
		// A zero size, such as initView before layout, leaves the previous cover, or none, in
		// place.
		if (w > 0 && h > 0) {
			mCover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCoverCanvas = new Canvas(mCover);
			mCoverCanvas.drawColor(Color.rgb(189, 189, 189));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCovered && mCover != null) {
			canvas.drawBitmap(mCover, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mCovered) {
			// Returning false lets touches pass to views below once the cover is cleared.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.moveTo(event.getX(), event.getY());
			// mStarted makes the listener fire only on the first touch-down, not on every stroke.
			if (!mStarted) {
				mStarted = true;
				if (mStartOpenLottery != null) {
					mStartOpenLottery.onStartOpenLottery();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(event.getX(), event.getY());
			if (mCoverCanvas != null) {
				// The path keeps every stroke since initView and is redrawn in full on each move.
				mCoverCanvas.drawPath(mPath, mErasePaint);
			}
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * 重新盖上涂层，可以再刮一次
	 */
	public void initView() {
		mStarted = false;
		mCovered = true;
		mPath.reset();
		createCover(getWidth(), getHeight());
		invalidate();
	}

	/**
	 * 去掉涂层
	 */
	public void clear() {
		mCovered = false;
		invalidate();
	}
}
