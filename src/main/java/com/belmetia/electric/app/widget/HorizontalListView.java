/*
 * Adapter view that builds every adapter item at once and lays them out in a row, shifted left by
 * a scroll offset. A gesture detector turns drags into offset changes clamped to the content
 * width, and taps into item clicks. Any data-set change rebuilds all children. No views are
 * recycled and selection is not supported.
 */
package com.belmetia.electric.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：所有项从左到右排开，可左右拖动，点击一项通知OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mScrollX;
	private final GestureDetector mDetector;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Content width is the last child's right edge plus the offset, because children
				// are already laid out shifted by mScrollX.
				int content = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + mScrollX;
				// The offset is clamped to [0, content - width]: with content 800, width 300 and
				// offset 450, a drag of dx 100 gives 500.
				mScrollX = Math.max(0, Math.min(Math.max(0, content - getWidth()), mScrollX + (int) dx));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Children are tested against their laid-out bounds, which already include the
					// scroll; only x is checked because every child spans the full height.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		refill();
	}

	private void refill() {
		// Every change throws away all children and builds each item again with no view to reuse.
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params == null ? new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT) : params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Starting at -mScrollX puts child i at its cumulative left edge minus the offset.
		int x = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Positive widths are measured exactly, wrap or match widths are measured without a
			// limit, and every child is forced to the view's height.
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(params.width, 0),
					params.width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}
}
