/*
 * Shows the given text as a short toast in the given context.
 */
package com.belmetia.electric.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 显示异常提示
	 */
	public static void showExceptionTips(Context context, String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}
}
