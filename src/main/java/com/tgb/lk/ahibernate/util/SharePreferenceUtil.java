/*
 * Stores and reads string values in private SharedPreferences. The short save and getStringValue
 * use the same default file, so values saved without a file name can be read back with
 * getStringValue.
 */
package com.tgb.lk.ahibernate.util;

import android.content.Context;

/**
 * 保存字符串到SharedPreferences；不指定文件时写入头像等共享信息所在的"powerlongshare"
 */
public class SharePreferenceUtil {

	public static void save(String key, String value, Context context) {
		save(key, value, context, "powerlongshare");
	}

	/** 读取"powerlongshare"中的值，没有时为空串 */
	public static String getStringValue(String key, Context context) {
		return context.getSharedPreferences("powerlongshare", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void save(String key, String value, Context context, String name) {
		// commit writes synchronously and blocks until the value is on disk.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
