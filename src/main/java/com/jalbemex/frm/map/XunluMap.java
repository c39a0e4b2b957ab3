/*
 * Process-wide entry point that holds the application Context and the app's manifest meta-data.
 * init must run first: before it, getContext returns null and the meta-data bundle is empty, so
 * getApiKey and getServer return null.
 */
package com.jalbemex.frm.map;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 地图库入口：应用的Context、地图服务地址和key，都来自清单的meta-data
 */
public class XunluMap {

	private static final XunluMap instance = new XunluMap();
	private static Context context;
	private Bundle metaData = new Bundle();

	public static XunluMap getInstance() {
		return instance;
	}

	public static Context getContext() {
		return context;
	}

	public void init(Context ctx) {
		// The application Context is kept instead of the one passed in, so the static field does
		// not keep an Activity alive.
		context = ctx.getApplicationContext();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				metaData = info.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			metaData = new Bundle();
		}
	}

	/** 清单中com.jalbemex.map.API_KEY的值，没有时为null */
	public String getApiKey() {
		return metaData.getString("com.jalbemex.map.API_KEY");
	}

	/** 地图服务地址（清单中com.jalbemex.map.SERVER） */
	public String getServer() {
		return metaData.getString("com.jalbemex.map.SERVER");
	}
}
