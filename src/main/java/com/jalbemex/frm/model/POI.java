/*
 * Point of interest with a number, name, type, floor and x/y coordinates, built either empty or
 * from a JSON object sent by the map service. Name, floor and coordinates can be set afterwards,
 * so callers can place a point themselves.
 */
package com.jalbemex.frm.model;

import org.json.JSONObject;

/**
 * 兴趣点（店铺、设施或路线上的点）：楼层和以米为单位的坐标
 */
public class POI {

	private int poiNo;
	private String name;
	private int type;
	private String floor;
	private float x;
	private float y;

	public POI() {
	}

	/** 地图服务返回的{poiNo, name, type, floor, x, y} */
	public POI(JSONObject json) {
		poiNo = json.optInt("poiNo");
		name = json.optString("name");
		type = json.optInt("type");
		floor = json.optString("floor");
		// optDouble returns NaN for a missing key, so a missing x or y becomes NaN, not 0; missing
		// ints become 0 and missing strings become empty.
		x = (float) json.optDouble("x");
		y = (float) json.optDouble("y");
	}

	public int getPoiNo() {
		return poiNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
