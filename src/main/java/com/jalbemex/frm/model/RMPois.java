/*
 * Search result: the service's error code and message plus the points found. The point list starts
 * empty and is filled in place through getPoilist. RMSearchPoiUtil uses code -1 when the request
 * failed.
 */
package com.jalbemex.frm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字搜索的结果
 */
public class RMPois {

	private final int error_code;
	private final String error_msg;
	private final List<POI> poilist = new ArrayList<POI>();

	public RMPois(int errorCode, String errorMsg) {
		error_code = errorCode;
		error_msg = errorMsg;
	}

	public int getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public List<POI> getPoilist() {
		return poilist;
	}
}
