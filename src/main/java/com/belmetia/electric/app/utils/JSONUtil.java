/*
 * Reads single fields from JSON text or objects. Text is parsed again on every call, and the
 * caller's default comes back when parsing fails, the key is absent or the value has the wrong
 * type.
 */
package com.belmetia.electric.app.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取JSON字段，缺失或格式错误时返回默认值
 */
public class JSONUtil {

	/**
	 * Null text and malformed text both give null, and each caller treats that as missing.
	 */
	private static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	public static String getString(JSONObject json, String key, String def) {
		// isNull is checked first, since optString would turn a JSON null into the text "null".
		return json == null || json.isNull(key) ? def : json.optString(key, def);
	}

	public static String getString(String json, String key, String def) {
		return getString(parse(json), key, def);
	}

	public static int getInt(String json, String key, int def) {
		JSONObject obj = parse(json);
		return obj == null ? def : obj.optInt(key, def);
	}

	public static JSONObject getJSONObject(String json, String key, JSONObject def) {
		JSONObject obj = parse(json);
		JSONObject value = obj == null ? null : obj.optJSONObject(key);
		return value == null ? def : value;
	}

	public static JSONArray getJSONArray(JSONObject json, String key, JSONArray def) {
		JSONArray value = json == null ? null : json.optJSONArray(key);
		return value == null ? def : value;
	}
}
