/*
 * Value holder for a located position. The error code is fixed at construction, while building,
 * floor and coordinates can change. The copy constructor copies every field, and helpers derive
 * millimetre coordinates and a signed floor number.
 */
package com.jalbemex.common.model;

/**
 * 定位结果：建筑、楼层和以米为单位的坐标；error为0表示定位成功
 */
public class RMLocation {

	private int error;
	private String buildID;
	private String floor;
	private float x;
	private float y;

	public RMLocation(int error, String buildID, String floor, float x, float y) {
		this.error = error;
		this.buildID = buildID;
		this.floor = floor;
		this.x = x;
		this.y = y;
	}

	public RMLocation(RMLocation other) {
		this(other.error, other.buildID, other.floor, other.x, other.y);
	}

	public int getError() {
		return error;
	}

	public String getBuildID() {
		return buildID;
	}

	public void setBuildID(String buildID) {
		this.buildID = buildID;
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

	/** 坐标（毫米） */
	public int getCoordX() {
		// Metres to whole millimetres, truncating toward zero: 12.3456 gives 12345.
		return (int) (x * 1000);
	}

	public int getCoordY() {
		return (int) (y * 1000);
	}

	/** 楼层编号：F1为1，B1为-1 */
	public int getFloorID() {
		// A null or one-character floor gives 0. F12 gives 12 and B2 gives -2, and text after the
		// first character that is not an integer throws NumberFormatException.
		if (floor == null || floor.length() < 2) {
			return 0;
		}
		int n = Integer.parseInt(floor.substring(1));
		return floor.charAt(0) == 'B' ? -n : n;
	}
}
