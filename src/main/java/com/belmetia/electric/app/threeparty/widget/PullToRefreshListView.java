/*
 * Supplies a plain ListView as the refreshable child and decides from its rows whether it sits at
 * the top or bottom edge. It takes the list's scroll listener for itself, starts loading the next
 * page from scroll events when scroll loading is on, and forwards every scroll event to a listener
 * the caller registers here.
 */
package com.belmetia.electric.app.threeparty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 带下拉刷新和滚动到底加载更多的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	/**
	 * Receives forwarded scroll events, since the list's own listener slot is held by this view.
	 */
	private AbsListView.OnScrollListener mScrollListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mRefreshableView.getAdapter();
		// A list with no adapter, no items or no laid-out rows counts as at the top, so pull-down
		// works on an empty screen.
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// At the top only when position 0 is first visible and its top is not above the top
		// padding: with padding 10, a row top of 10 is ready and 4 is not.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mRefreshableView.getAdapter();
		// Unlike pull-down, an empty list is never ready for pull-up.
		if (adapter == null || adapter.isEmpty()) {
			return false;
		}
		int count = mRefreshableView.getChildCount();
		// Ready when the last adapter row is visible and its bottom fits within the list height.
		return count > 0 && mRefreshableView.getLastVisiblePosition() == adapter.getCount() - 1
				&& mRefreshableView.getChildAt(count - 1).getBottom() <= mRefreshableView.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滚动到最后一项时加载下一页；只有列表头时不加载
		Adapter adapter = view.getAdapter();
		// With first 15 and 5 visible of 20, 15 + 5 >= 20 triggers a load; onScroll fires
		// repeatedly, and the busy and no-more-data guards in startPullUpRefresh stop repeat
		// loads.
		if (isScrollLoadEnabled() && adapter != null && !adapter.isEmpty()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startPullUpRefresh();
		}
		// The outside listener still gets every event, after the page check.
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
