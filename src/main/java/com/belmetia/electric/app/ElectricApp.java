/*
 * Process-wide Application that stores itself in a static field during onCreate and lazily builds
 * one Volley RequestQueue that every caller of getRequestQueue shares.
 */
package com.belmetia.electric.app;

import android.app.Application;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;

/**
 * 应用入口，持有全局的Volley请求队列
 */
public class ElectricApp extends Application {

	private static ElectricApp instance;

	private RequestQueue mRequestQueue;

	/**
	 * Returns null until onCreate has run.
	 */
	public static ElectricApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 头像等图片的保存目录
		new File(Environment.getExternalStorageDirectory(), "belmetia").mkdirs();
	}

	public RequestQueue getRequestQueue() {
		// The queue is built from the application context on the first call and then reused on
		// every later call.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}
}
