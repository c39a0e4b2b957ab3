/*
 * Route result: an error code plus the route points in order, filled in place through
 * getPointlist. Code -1 means there was no answer, or no code in it.
 */
package com.jalbemex.frm.model;

import java.util.ArrayList;

/**
 * 路径规划的结果：按顺序经过的点
 */
public class RMRoute {

	private final int error_code;
	private final ArrayList<POI> pointlist = new ArrayList<POI>();

	public RMRoute(int errorCode) {
		error_code = errorCode;
	}

	public int getError_code() {
		return error_code;
	}

	public ArrayList<POI> getPointlist() {
		return pointlist;
	}
}
