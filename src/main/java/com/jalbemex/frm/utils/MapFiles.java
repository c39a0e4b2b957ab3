/*
 * Blocking helpers that fetch a building's floor list and one floor's map file from the server
 * address in the manifest meta-data, through MapRequest.fetch. Both turn any failure (network,
 * JSON or file) into null. Callers must check the result and must run these off the main thread.
 */
package com.jalbemex.frm.utils;

import android.content.Context;

import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.Floor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从地图服务取建筑的楼层和楼层地图文件（在工作线程调用）
 */
public class MapFiles {

	/** 建筑的楼层，失败时为null */
	public static List<Floor> floors(String buildId) {
		try {
			// The answer from server/buildId/info must be a JSON object whose floors array holds
			// floor name strings: floors ["F1","F2"] gives two Floor objects.
			JSONArray list = new JSONObject(new String(MapRequest.fetch(XunluMap.getInstance().getServer() + "/" + buildId
					+ "/info", null), "UTF-8")).getJSONArray("floors");
			List<Floor> floors = new ArrayList<Floor>();
			for (int i = 0; i < list.length(); i++) {
				floors.add(new Floor(list.getString(i)));
			}
			return floors;
		} catch (Exception e) {
			return null;
		}
	}

	/** 下载一层的地图文件到缓存目录，返回路径，失败时为null */
	public static String download(Context context, String buildId, String floor) {
		try {
			byte[] data = MapRequest.fetch(XunluMap.getInstance().getServer() + "/" + buildId + "/" + floor + ".map", null);
			// The cache file name joins the building and the floor, so downloading the same floor
			// again overwrites the earlier file.
			File file = new File(context.getCacheDir(), "map_" + buildId + "_" + floor + ".map");
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}
}
