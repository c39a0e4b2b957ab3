/*
 * Sends a JSON POST through the application-wide Volley queue and reports both outcomes through
 * the one listener it is given. A successful reply arrives as the parsed object. Any failure first
 * shows a short toast naming the error kind and then calls the listener with null, so callers must
 * treat a null response as failure.
 */
package com.belmetia.electric.app.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belmetia.electric.app.ElectricApp;

import org.json.JSONObject;

public class PostUtils {

	/**
	 * 发送JSON POST请求，失败时提示错误并以null回调listener
	 */
	public static void httpPostRequest(String url, JSONObject jsonRequest,
			final Response.Listener<JSONObject> listener, final Context context) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST,
				url,
				jsonRequest,
				listener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The checks have no else, so the last matching type wins; in Volley
						// NoConnectionError extends NetworkError, so a lost connection shows the
						// no-connection text. An error of none of these types shows an empty
						// toast.
						String errorMsg = "";
						if (error instanceof NetworkError) {
							errorMsg = "网络连接错误";
						}
						if (error instanceof ServerError) {
							errorMsg = "服务器异常";
						}
						if (error instanceof AuthFailureError) {
							errorMsg = "授权失败";
						}
						if (error instanceof ParseError) {
							errorMsg = "解析异常";
						}
						if (error instanceof NoConnectionError) {
							errorMsg = "无网络链接";
						}
						if (error instanceof TimeoutError) {
							errorMsg = "链接超时";
						}
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT)
								.show();
						listener.onResponse(null);
					}
				});
		// 超时15秒，失败重试一次
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		jsonObjectRequest.setShouldCache(true);
		ElectricApp.getInstance().getRequestQueue().add(jsonObjectRequest);
		// Volley's start() stops any running dispatchers before launching new ones, so every
		// request restarts the queue.
		ElectricApp.getInstance().getRequestQueue().start();
	}

}
