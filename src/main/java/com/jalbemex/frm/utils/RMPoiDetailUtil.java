/*
 * Posts the location's building, floor and coordinates, together with the key, to the service's
 * poiAt call, and reports an RMPoiDetail on the main thread. The detail carries a POI only when
 * the answer has a poi object. A failed request and an answer without a point both arrive as an
 * empty detail, so callers cannot tell them apart.
 */
package com.jalbemex.frm.utils;

import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.model.POI;
import com.jalbemex.frm.model.RMPoiDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询某个位置上的兴趣点，结果在主线程交回
 */
public class RMPoiDetailUtil {

	public interface OnGetPoiDetailListener {
		void onFinished(RMPoiDetail detail);
	}

	public static void getPoiInfo(RMLocation location, String key, final OnGetPoiDetailListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("key", key).put("buildid", location.getBuildID()).put("floor", location.getFloor())
					.put("x", location.getX()).put("y", location.getY());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		MapRequest.post("poiAt", body, new MapRequest.Callback() {
			public void onResult(JSONObject result) {
				RMPoiDetail detail = new RMPoiDetail();
				if (result != null && result.optJSONObject("poi") != null) {
					detail.setPoi(new POI(result.optJSONObject("poi")));
				}
				listener.onFinished(detail);
			}
		});
	}
}
