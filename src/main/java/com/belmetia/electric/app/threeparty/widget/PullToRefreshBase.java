/*
 * Vertical container that places a hidden header label, a subclass-made child filling the middle,
 * and a hidden footer label. Touch handling measures vertical travel from the down point and, past
 * the touch slop at an edge the subclass reports ready, starts a pull-down refresh or a load of
 * more data through the listener. Two busy flags block repeat starts until the matching complete
 * method is called, and the footer also carries the no-more-data text.
 */
package com.belmetia.electric.app.threeparty.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或滚动到底）加载更多的容器
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Created by the subclass during this constructor, before the subclass's own constructor body
	 * runs.
	 */
	protected final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	/**
	 * Starts true; once false, startPullUpRefresh returns without doing anything until it is set
	 * back.
	 */
	private boolean mHasMoreData = true;
	/**
	 * The busy flags are set only by the start methods and cleared only by the complete methods,
	 * so the caller must report completion or no new refresh of that kind will start.
	 */
	private boolean mPullDownRefreshing;
	private boolean mPullUpRefreshing;
	/**
	 * Baseline for vertical travel, recorded on down in both the intercept and touch paths.
	 */
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		// Called from the superclass constructor, so an override must not rely on fields its own
		// class initialises, as they are not yet set.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 makes the child take all space the two labels leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, 20, 0, 20);
		label.setTextColor(Color.DKGRAY);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// The footer shows the no-more-data text when paging is off-limits and a load mode is on;
		// otherwise it is hidden unless a load is still running.
		if (!hasMoreData && (mScrollLoadEnabled || mPullLoadEnabled)) {
			mFooter.setText("没有更多数据了");
			mFooter.setVisibility(VISIBLE);
		} else if (!mPullUpRefreshing) {
			mFooter.setVisibility(GONE);
		}
	}

	/**
	 * 不经手势直接开始下拉刷新
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// Runs on the UI thread after the delay; startPullDownRefresh ignores the call if a
		// refresh is already running.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startPullDownRefresh();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		mPullDownRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	public void onPullUpRefreshComplete() {
		mPullUpRefreshing = false;
		// When there is no more data the footer stays visible so the no-more-data text remains.
		if (mHasMoreData) {
			mFooter.setVisibility(GONE);
		}
	}

	private void startPullDownRefresh() {
		if (mPullDownRefreshing) {
			return;
		}
		mPullDownRefreshing = true;
		mHeader.setText("正在刷新...");
		mHeader.setVisibility(VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * 加载下一页；正在加载或没有更多数据时不做任何事
	 */
	protected void startPullUpRefresh() {
		// Also refuses while a pull-down refresh is running.
		if (mPullUpRefreshing || mPullDownRefreshing || !mHasMoreData) {
			return;
		}
		mPullUpRefreshing = true;
		mFooter.setText("正在加载...");
		mFooter.setVisibility(VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The child keeps the gesture until travel passes the slop in an enabled direction at a
		// ready edge; with slop 8 at the list top, a move of 10 is taken over and 5 is not.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded here because once a move is intercepted, onTouchEvent receives no down
			// event of its own.
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			return (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown())
					|| (dy < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Measured before the switch; on a down event the value is unused and the baseline is
		// reset.
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down reaching here means no child took it; returning true keeps the moves coming.
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dy > 0 && mPullRefreshEnabled && !mPullDownRefreshing) {
				// The release text appears past twice the header height plus slop: header 60 and
				// slop 8 need more than 128. While the header has not been laid out its height
				// reads 0, so the threshold is just the slop.
				mHeader.setText(dy > mHeader.getHeight() * 2 + mTouchSlop ? "松开刷新" : "下拉刷新");
				mHeader.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Starting a refresh repeats the slop, flag and edge checks used for interception; the
			// release-text threshold plays no part.
			if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
				startPullDownRefresh();
			} else if (dy < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
				startPullUpRefresh();
			} else if (!mPullDownRefreshing) {
				mHeader.setVisibility(GONE);
			}
			return true;
		}
		// Other actions fall through to LinearLayout.
		return super.onTouchEvent(ev);
	}
}
