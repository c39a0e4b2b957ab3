/*
 * Checks an upload response and stores its image URL in shared static state.
 */
package com.belmetia.electric.app.utils;

import com.belmetia.electric.app.config.Constants;

/**
 * 解析上传图片的返回：code为0时图片地址存入Constants.currentPicUrl
 */
public class JSONParser {

	public static boolean parseUploadImage(String result) {
		if (JSONUtil.getInt(result, "code", -1) != 0) {
			return false;
		}
		Constants.currentPicUrl = JSONUtil.getString(JSONUtil.getJSONObject(result, "data", null), "url", "");
		// Code 0 without data.url still returns false, because the lookup falls back to an empty
		// string.
		return !Constants.currentPicUrl.equals("");
	}
}
