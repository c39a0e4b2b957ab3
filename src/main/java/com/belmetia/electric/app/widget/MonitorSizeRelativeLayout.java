/*
 * RelativeLayout that passes each size change to one optional listener after the framework has
 * recorded the new size.
 */
package com.belmetia.electric.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化（如软键盘弹出、收起）时通知监听
 */
public class MonitorSizeRelativeLayout extends RelativeLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public MonitorSizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Old sizes are 0 on the first layout, so listeners see that as a resize from nothing.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
