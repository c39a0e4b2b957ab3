/*
 * Result holder filled by RMPoiDetailUtil; a failed request also leaves poi unset.
 */
package com.jalbemex.frm.model;

/**
 * 某个位置上的兴趣点，没有时poi为null
 */
public class RMPoiDetail {

	private POI poi;

	public POI getPoi() {
		return poi;
	}

	public void setPoi(POI poi) {
		this.poi = poi;
	}
}
