/*
 * Loads one floor's vector map from a JSON file into a bounds record, a shared vertex array and
 * shapes that index into it. open reads the whole file, then sets the rotation angle (0 if
 * absent), the bounds, the vertices and the shapes. Each shape gets a style from its fill, border
 * and width, or the shared ground style. A missing required key makes open throw, and fields
 * assigned before that point keep their new values. clear empties the shapes and vertices but
 * keeps the bounds and angle.
 */
package com.jalbemex.frm.vmap;

import android.graphics.Color;

import com.jalbemex.frm.drawmap.DrawStyle;
import com.jalbemex.frm.map.MapView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一层的矢量地图。文件为JSON：{"angle":度, "bounds":{originX,originY,extentX,extentY},
 * "vertices":[[x,y],...](毫米), "shapes":[{name,type,poiNo,logo,vertices:[顶点位置],fill,border,width}]}；
 * type GROUND为底图，用MapView.MAPGROUND样式。形状按type排序后底图在最后，绘制时最先填充
 */
public class VectorLayer {

	public static final int GROUND = 100;

	public static class Bounds {
		public int originX, originY, extentX, extentY;
	}

	public Bounds bounds = new Bounds();
	public MapShape[] shapes = new MapShape[0];
	public VectorPoint[] vertices = new VectorPoint[0];
	public float angle;

	public boolean open(String path) throws IOException, JSONException {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			for (int off = 0; off < data.length;) {
				off += in.read(data, off, data.length - off);
			}
		} finally {
			in.close();
		}
		JSONObject json = new JSONObject(new String(data, "UTF-8"));
		angle = (float) json.optDouble("angle", 0);
		JSONObject b = json.getJSONObject("bounds");
		bounds.originX = b.getInt("originX");
		bounds.originY = b.getInt("originY");
		bounds.extentX = b.getInt("extentX");
		bounds.extentY = b.getInt("extentY");
		JSONArray points = json.getJSONArray("vertices");
		vertices = new VectorPoint[points.length()];
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = new VectorPoint(points.getJSONArray(i).getInt(0), points.getJSONArray(i).getInt(1));
		}
		JSONArray list = json.getJSONArray("shapes");
		shapes = new MapShape[list.length()];
		for (int i = 0; i < shapes.length; i++) {
			JSONObject s = list.getJSONObject(i);
			// Every shape gets the same vertices array, so its vertexIndices refer to positions in
			// this layer's vertex list.
			MapShape shape = new MapShape(vertices);
			shape.mName = s.optString("name");
			shape.type = s.optInt("type");
			shape.poiNo = s.optInt("poiNo");
			// optString gives an empty string for a missing logo, and measureLabel treats that
			// like no logo.
			shape.logo = s.optString("logo");
			JSONArray indices = s.getJSONArray("vertices");
			shape.vertexIndices = new int[indices.length()];
			for (int j = 0; j < indices.length(); j++) {
				shape.vertexIndices[j] = indices.getInt(j);
			}
			// Ground shapes share one style object from MapView. Other shapes fall back to
			// defaults when fill, border or width is missing, and parseColor throws for a colour
			// string it cannot parse.
			shape.style = shape.type == GROUND ? MapView.MAPGROUND
					: new DrawStyle(Color.parseColor(s.optString("fill", "#ffe9d6")),
							Color.parseColor(s.optString("border", "#b0a090")), (float) s.optDouble("width", 1));
			shapes[i] = shape;
		}
		return true;
	}

	public void clear() {
		shapes = new MapShape[0];
		vertices = new VectorPoint[0];
	}
}
