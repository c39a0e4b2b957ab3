/*
 * Horizontal row that centres its children vertically and is clickable as a whole, so a tap
 * anywhere in the row reaches its click listener.
 */
package com.belmetia.electric.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 设置项的一行：标题和内容横排，整行可点击
 */
public class SettingsItemLayout extends LinearLayout {

	public SettingsItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
	}
}
