/*
 * Asks the map service's route call for a path from start to end, sending the API key, the
 * building id and each end's floor and coordinates as JSON. The answer becomes an RMRoute on the
 * main thread. Its code is -1 when there was no answer or no code, and it holds one POI for each
 * pointlist entry, in order.
 */
package com.jalbemex.frm.utils;

import com.jalbemex.frm.model.POI;
import com.jalbemex.frm.model.RMRoute;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规划两点间的路线，结果在主线程交回
 */
public class RMNavigationUtil {

	public interface OnNavigationListener {
		void onFinished(RMRoute route);
	}

	private static JSONObject point(POI poi) throws JSONException {
		return new JSONObject().put("floor", poi.getFloor()).put("x", poi.getX()).put("y", poi.getY());
	}

	/**
	 * @param via 途经点，可为null
	 */
	public static void requestNavigation(String key, String buildId, POI start, POI end, List<POI> via,
			boolean nearest, final OnNavigationListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("key", key).put("buildid", buildId).put("start", point(start)).put("end", point(end));
		} catch (JSONException e) {
			// This is raised when a coordinate is NaN or infinite, which JSON cannot hold, and is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
		MapRequest.post("route", body, new MapRequest.Callback() {
			public void onResult(JSONObject result) {
				RMRoute route = new RMRoute(result == null ? -1 : result.optInt("error_code", -1));
				JSONArray points = result == null ? null : result.optJSONArray("pointlist");
				for (int i = 0; points != null && i < points.length(); i++) {
					route.getPointlist().add(new POI(points.optJSONObject(i)));
				}
				listener.onFinished(route);
			}
		});
	}
}
