/*
 * Parses a JSON array of categories into objects that hold a name and the raw JSON text of their
 * subcategories, which readers of getLowerCategoryList parse again themselves.
 */
package com.belmetia.electric.app.domain;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城导航分类，下级分类以JSON保存
 */
public class DomainSearchCategory {

	private String categoryName;
	private String lowerCategoryList;

	public String getCategoryName() {
		return categoryName;
	}

	public String getLowerCategoryList() {
		return lowerCategoryList;
	}

	/**
	 * 解析服务端的navigationList
	 */
	public static List<DomainSearchCategory> convertJsonToSearCategory(Context context, String json)
			throws JSONException {
		List<DomainSearchCategory> list = new ArrayList<DomainSearchCategory>();
		// Malformed JSON, or any element that is not an object, throws JSONException to the
		// caller.
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			DomainSearchCategory category = new DomainSearchCategory();
			// A missing categoryName becomes an empty string through optString.
			category.categoryName = obj.optString("categoryName");
			JSONArray lower = obj.optJSONArray("lowerCategoryList");
			// An absent or empty lowerCategoryList is stored as "" rather than "[]", so callers
			// test for the empty string.
			category.lowerCategoryList = lower == null || lower.length() == 0 ? "" : lower.toString();
			list.add(category);
		}
		return list;
	}
}
