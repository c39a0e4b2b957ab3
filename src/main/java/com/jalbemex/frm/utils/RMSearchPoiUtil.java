/*
 * Builder-style keyword search: set the key, building id, keywords and listener, then call
 * searchPoi, which posts them to the service's search call. The listener gets an RMPois on the
 * main thread. When no JSON came back, it has code -1 and a network-error message; otherwise it
 * has the service's code, message and points.
 */
package com.jalbemex.frm.utils;

import com.jalbemex.frm.model.POI;
import com.jalbemex.frm.model.RMPois;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按关键字搜索建筑内的兴趣点，结果在主线程交回
 */
public class RMSearchPoiUtil {

	public interface OnSearchPoiListener {
		void onFinished(RMPois result);
	}

	private String key, buildid, keywords;
	private OnSearchPoiListener listener;

	public RMSearchPoiUtil setKey(String key) {
		this.key = key;
		return this;
	}

	public RMSearchPoiUtil setBuildid(String buildid) {
		this.buildid = buildid;
		return this;
	}

	public RMSearchPoiUtil setKeywords(String keywords) {
		this.keywords = keywords;
		return this;
	}

	public RMSearchPoiUtil setOnSearchPoiListener(OnSearchPoiListener listener) {
		this.listener = listener;
		return this;
	}

	public void searchPoi() {
		JSONObject body = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so a search sent before every
			// setter has run simply lacks those keys.
			body.put("key", key).put("buildid", buildid).put("keywords", keywords);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		MapRequest.post("search", body, new MapRequest.Callback() {
			public void onResult(JSONObject result) {
				// The listener must be set before searchPoi, because it is called here without a
				// null check.
				if (result == null) {
					listener.onFinished(new RMPois(-1, "网络错误"));
					return;
				}
				RMPois pois = new RMPois(result.optInt("error_code", -1), result.optString("error_msg"));
				JSONArray list = result.optJSONArray("poilist");
				for (int i = 0; list != null && i < list.length(); i++) {
					pois.getPoilist().add(new POI(list.optJSONObject(i)));
				}
				listener.onFinished(pois);
			}
		});
	}
}
