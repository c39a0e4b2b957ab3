package com.belmetia.electric.app.utils;

import android.app.Activity;
import android.content.Intent;

import org.apache.http.message.BasicNameValuePair;

public class IntentUtil {

	/**
	 * 打开界面，每个键值对作为字符串参数传入
	 */
	public static void start_activity(Activity activity, Class<?> cls, BasicNameValuePair... params) {
		Intent intent = new Intent(activity, cls);
		for (BasicNameValuePair param : params) {
			intent.putExtra(param.getName(), param.getValue());
		}
		activity.startActivity(intent);
	}
}
