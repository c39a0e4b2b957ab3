package com.belmetia.electric.stub;

import com.belmetia.electric.stub.MallServer.Call;
import com.belmetia.electric.stub.MallServer.SignedIn;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see MallServer): the indoor map server. The building's floors,
 * shops and corridor graph come from the data file map/BUILDING.json beside this class. It
 * serves /map/BUILDING/info (the floors), /map/BUILDING/FLOOR.map (the floor drawn as the map
 * library's vector file: metres times 1000), and, as JSON posts, /map/search (shops whose name
 * holds the keywords), /map/poiAt (the shop at a position) and /map/route (the shortest way over
 * the corridor graph, through the lift between floors, straight where a floor has no graph).
 * The app's uploadCoordInfo call stores the user's last position; a shop's page (进店) shows its
 * name and floor.
 */
class MapArea {

	static final String BUILDING = "862300010140300002";

	private final JSONObject building;

	MapArea() {
		try {
			InputStream in = MapArea.class.getResourceAsStream("map/" + BUILDING + ".json");
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				data.write(buf, 0, n);
			}
			in.close();
			building = new JSONObject(data.toString("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	JSONObject floor(String name) throws JSONException {
		JSONArray floors = building.getJSONArray("floors");
		for (int i = 0; i < floors.length(); i++) {
			if (floors.getJSONObject(i).getString("floor").equals(name)) {
				return floors.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject poi(JSONObject shop, String floor) throws JSONException {
		JSONArray r = shop.getJSONArray("rect");
		return new JSONObject().put("poiNo", shop.getInt("poiNo")).put("name", shop.getString("name"))
				.put("type", shop.getInt("type")).put("floor", floor).put("x", (r.getDouble(0) + r.getDouble(2)) / 2)
				.put("y", (r.getDouble(1) + r.getDouble(3)) / 2);
	}

	/** GET /map/BUILDING/info or FLOOR.map; null when there is no such thing */
	String get(String path) throws JSONException {
		String[] parts = path.split("/");
		if (parts.length != 2 || !parts[0].equals(BUILDING)) {
			return null;
		}
		if (parts[1].equals("info")) {
			JSONArray names = new JSONArray();
			JSONArray floors = building.getJSONArray("floors");
			for (int i = 0; i < floors.length(); i++) {
				names.put(floors.getJSONObject(i).getString("floor"));
			}
			return new JSONObject().put("floors", names).toString();
		}
		JSONObject floor = parts[1].endsWith(".map") ? floor(parts[1].replace(".map", "")) : null;
		return floor == null ? null : vectorFile(floor).toString();
	}

	/** The floor as the map library draws it: the ground (type 100), then one shape per shop. */
	static JSONObject vectorFile(JSONObject floor) throws JSONException {
		int w = floor.getInt("width") * 1000, h = floor.getInt("height") * 1000;
		JSONArray vertices = new JSONArray(), shapes = new JSONArray();
		rect(vertices, shapes, new int[] { 0, 0, w, h }, new JSONObject().put("name", "").put("type", 100));
		JSONArray shops = floor.getJSONArray("shops");
		for (int i = 0; i < shops.length(); i++) {
			JSONObject shop = shops.getJSONObject(i);
			JSONArray r = shop.getJSONArray("rect");
			String logo = shop.getString("name").equals("卫生间") ? "weishengjian.png" : "";
			rect(vertices, shapes, new int[] { r.getInt(0) * 1000, r.getInt(1) * 1000, r.getInt(2) * 1000, r.getInt(3) * 1000 },
					new JSONObject().put("name", shop.getString("name")).put("type", shop.getInt("type"))
							.put("poiNo", shop.getInt("poiNo")).put("logo", logo)
							.put("fill", shop.getInt("type") == 1 ? "#d6e9ff" : "#ffe9d6"));
		}
		return new JSONObject().put("angle", 0).put("vertices", vertices).put("shapes", shapes).put("bounds",
				new JSONObject().put("originX", 0).put("originY", -h).put("extentX", w).put("extentY", 0));
	}

	private static void rect(JSONArray vertices, JSONArray shapes, int[] r, JSONObject shape) throws JSONException {
		int first = vertices.length();
		vertices.put(new JSONArray().put(r[0]).put(r[1])).put(new JSONArray().put(r[2]).put(r[1]))
				.put(new JSONArray().put(r[2]).put(r[3])).put(new JSONArray().put(r[0]).put(r[3]));
		shapes.put(shape.put("vertices", new JSONArray(Arrays.asList(first, first + 1, first + 2, first + 3))));
	}

	JSONObject search(JSONObject in) throws JSONException {
		JSONArray found = new JSONArray();
		String keywords = in.optString("keywords");
		JSONArray floors = building.getJSONArray("floors");
		for (int i = 0; i < floors.length() && !keywords.equals(""); i++) {
			JSONArray shops = floors.getJSONObject(i).getJSONArray("shops");
			for (int j = 0; j < shops.length(); j++) {
				if (shops.getJSONObject(j).getString("name").contains(keywords)) {
					found.put(poi(shops.getJSONObject(j), floors.getJSONObject(i).getString("floor")));
				}
			}
		}
		return new JSONObject().put("error_code", 0).put("error_msg", "").put("poilist", found);
	}

	JSONObject poiAt(JSONObject in) throws JSONException {
		JSONObject floor = floor(in.optString("floor"));
		double x = in.optDouble("x"), y = in.optDouble("y");
		JSONArray shops = floor == null ? new JSONArray() : floor.getJSONArray("shops");
		for (int i = 0; i < shops.length(); i++) {
			JSONArray r = shops.getJSONObject(i).getJSONArray("rect");
			if (x >= r.getDouble(0) && x <= r.getDouble(2) && y >= r.getDouble(1) && y <= r.getDouble(3)) {
				return new JSONObject().put("poi", poi(shops.getJSONObject(i), floor.getString("floor")));
			}
		}
		return new JSONObject();
	}

	JSONObject route(JSONObject in) throws JSONException {
		JSONObject start = in.getJSONObject("start"), end = in.getJSONObject("end");
		JSONObject from = floor(start.optString("floor")), to = floor(end.optString("floor"));
		if (from == null || to == null) {
			return new JSONObject().put("error_code", 1).put("error_msg", "没有这个楼层");
		}
		JSONArray points = new JSONArray();
		double[] a = { start.getDouble("x"), start.getDouble("y") }, b = { end.getDouble("x"), end.getDouble("y") };
		if (from == to) {
			walk(points, from, a, b);
		} else {
			walk(points, from, a, node(from, from.getInt("lift")));
			walk(points, to, node(to, to.getInt("lift")), b);
		}
		return new JSONObject().put("error_code", 0).put("pointlist", points);
	}

	static double[] node(JSONObject floor, int i) throws JSONException {
		JSONArray n = floor.getJSONArray("nodes").getJSONArray(i);
		return new double[] { n.getDouble(0), n.getDouble(1) };
	}

	static double dist(double[] a, double[] b) {
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	/** From a to b on one floor: to the nearest corridor node, the shortest way along the corridor, then to b. */
	static void walk(JSONArray points, JSONObject floor, double[] a, double[] b) throws JSONException {
		String name = floor.getString("floor");
		List<double[]> way = new ArrayList<double[]>();
		way.add(a);
		JSONArray nodes = floor.optJSONArray("nodes"), edges = floor.optJSONArray("edges");
		if (nodes != null && nodes.length() > 0) {
			int n = nodes.length(), first = nearest(floor, a), last = nearest(floor, b);
			double[] cost = new double[n];
			int[] prev = new int[n];
			boolean[] done = new boolean[n];
			Arrays.fill(cost, Double.MAX_VALUE);
			Arrays.fill(prev, -1);
			cost[first] = 0;
			for (int round = 0; round < n; round++) {
				int u = -1;
				for (int i = 0; i < n; i++) {
					if (!done[i] && (u == -1 || cost[i] < cost[u])) {
						u = i;
					}
				}
				done[u] = true;
				for (int e = 0; e < edges.length(); e++) {
					int p = edges.getJSONArray(e).getInt(0), q = edges.getJSONArray(e).getInt(1);
					int v = p == u ? q : q == u ? p : -1;
					if (v >= 0 && cost[u] + dist(node(floor, u), node(floor, v)) < cost[v]) {
						cost[v] = cost[u] + dist(node(floor, u), node(floor, v));
						prev[v] = u;
					}
				}
			}
			List<double[]> corridor = new ArrayList<double[]>();
			for (int v = last; v != -1; v = prev[v]) {
				corridor.add(0, node(floor, v));
			}
			way.addAll(corridor);
		}
		way.add(b);
		for (double[] p : way) {
			points.put(new JSONObject().put("floor", name).put("x", p[0]).put("y", p[1]));
		}
	}

	static int nearest(JSONObject floor, double[] p) throws JSONException {
		int best = 0;
		for (int i = 1; i < floor.getJSONArray("nodes").length(); i++) {
			if (dist(node(floor, i), p) < dist(node(floor, best), p)) {
				best = i;
			}
		}
		return best;
	}

	/** the shop's page that 进店 opens: its name and floor, or null when no shop has that name */
	String shopPage(String name) throws JSONException {
		JSONArray floors = building.getJSONArray("floors");
		for (int i = 0; i < floors.length(); i++) {
			JSONArray shops = floors.getJSONObject(i).getJSONArray("shops");
			for (int j = 0; j < shops.length(); j++) {
				if (shops.getJSONObject(j).getString("name").equals(name)) {
					return "<html><body><h3>" + name + "</h3><p>楼层：" + floors.getJSONObject(i).getString("floor")
							+ "</p></body></html>";
				}
			}
		}
		return null;
	}

	static void register(final MallServer server) {
		server.pages.put("/h5Web/appLink/shop/shopPage.htm", new MallServer.Page() {
			public String html(Map<String, String> parms) throws JSONException {
				return server.map.shopPage(parms.get("shopName"));
			}
		});
		server.endpoints.put("uploadCoordInfo", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				call.user.position = new JSONObject().put("floor", call.in.optString("floor"))
						.put("x", call.in.optDouble("coordX")).put("y", call.in.optDouble("coordY"));
				return MallServer.ok("", "");
			}
		});
	}
}
