/*
 * Converts scale-independent pixels to pixels using the display's scaled density.
 */
package com.jalbemex.frm.utils;

import android.content.Context;

public class RMathUtils {

	public static int sp2px(Context context, int sp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 sp at density 1.5 gives
		// 22.5, plus 0.5 is 23.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
