/*
 * A RoundImage subclass with the same circular clipping and no added behaviour.
 */
package com.belmetia.electric.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像
 */
public class CircleImage extends RoundImage {

	public CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
