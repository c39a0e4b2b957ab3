/*
 * ViewPager whose touch interception catches IllegalArgumentException and then declines to
 * intercept, so the touch stays with the child.
 */
package com.belmetia.electric.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 放可缩放图片的ViewPager：多指手势时ViewPager可能抛出的异常被忽略
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
