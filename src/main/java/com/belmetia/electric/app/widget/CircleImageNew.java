/*
 * Circular image view that exposes ImageView's alpha setting under its own method name.
 */
package com.belmetia.electric.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可调透明度的圆形头像
 */
public class CircleImageNew extends CircleImage {

	public CircleImageNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ImageView alpha runs from 0, fully transparent, to 255, opaque.
	 */
	public void setMyImageAlpha(int alpha) {
		setImageAlpha(alpha);
	}
}
