/*
 * Static helper whose rounding call hands back the very drawable it receives, so the pixel radius
 * has no effect.
 */
package com.belmetia.electric.app.utils;

import android.graphics.drawable.Drawable;

public class RoundCornerUtil {

	/**
	 * 目前直接返回原图，不做圆角处理
	 */
	public static Drawable toRoundCorner(Drawable drawable, int pixels) {
		return drawable;
	}

}
