/*
 * Subclass of PullToRefreshListView that adds no behaviour and only forwards the XML constructor.
 */
package com.belmetia.electric.custom.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;

/**
 * 放置横幅的下拉刷新列表
 */
public class MyPullToRefreshListView extends PullToRefreshListView {

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
