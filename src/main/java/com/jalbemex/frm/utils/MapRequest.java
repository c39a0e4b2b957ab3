/*
 * Sends requests to the map service. fetch does a blocking GET or POST and returns the whole
 * response body. post runs fetch with a JSON body on a new thread and hands the parsed JSON answer
 * to the callback on the main thread. Any failure, including an answer that is not JSON, reaches
 * the callback as null.
 */
package com.jalbemex.frm.utils;

import android.os.Handler;
import android.os.Looper;

import com.jalbemex.frm.map.XunluMap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 向地图服务发送JSON请求，在工作线程执行，结果（失败时为null）在主线程交回
 */
class MapRequest {

	interface Callback {
		void onResult(JSONObject result);
	}

	static void post(final String call, final JSONObject body, final Callback callback) {
		// The Handler is bound to the main looper, so callbacks run on the UI thread whichever
		// thread called post.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				try {
					result = new JSONObject(new String(fetch(XunluMap.getInstance().getServer() + "/" + call,
							body.toString().getBytes("UTF-8")), "UTF-8"));
				} catch (Exception e) {
					result = null;
				}
				// The result is copied into a final local because the inner Runnable can only
				// capture final variables.
				final JSONObject answer = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(answer);
					}
				});
			}
		}).start();
	}

	/** GET（body为null）或POST一个地址，返回内容 */
	static byte[] fetch(String url, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		// getInputStream throws for HTTP error statuses, and post turns that exception into a null
		// result.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reading stops at the first read that returns 0 or less; -1 marks the end of the stream.
		for (int n; (n = in.read(buf)) > 0;) {
			data.write(buf, 0, n);
		}
		in.close();
		return data.toByteArray();
	}
}
