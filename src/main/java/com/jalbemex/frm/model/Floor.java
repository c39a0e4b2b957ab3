/*
 * Immutable wrapper around one floor name string from the building info.
 */
package com.jalbemex.frm.model;

/**
 * 建筑的一个楼层，如"F1"
 */
public class Floor {

	private final String floor;

	public Floor(String floor) {
		this.floor = floor;
	}

	public String getFloor() {
		return floor;
	}
}
