/*
 * Starts activities from a calling activity; the two helpers differ only in how they attach extras
 * to the intent.
 */
package com.belmetia.electric.app.utils;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

import org.apache.http.message.BasicNameValuePair;

public class IntentUtil {

	/**
	 * 打开界面，每个键值对作为字符串参数传入
	 */
	public static void start_activity(Activity activity, Class<?> cls, BasicNameValuePair... params) {
		Intent intent = new Intent(activity, cls);
		// Pairs are applied in order, so a repeated name keeps its last value; with no pairs the
		// activity starts with no extras.
		for (BasicNameValuePair param : params) {
			intent.putExtra(param.getName(), param.getValue());
		}
		activity.startActivity(intent);
	}

	/**
	 * 打开界面，data作为序列化参数"data"传入
	 */
	public static void startActivity(Activity activity, Class<?> cls, Serializable data) {
		activity.startActivity(new Intent(activity, cls).putExtra("data", data));
	}
}
