/*
 * Robolectric tests of the indoor map library, run against the server set up by ServerTestBase.
 * Floor data is JSON written to temporary files, mostly the TWO_SHOPS fixture or a variant made by
 * replacing text in it, and each test builds its own MapView and MapLayerDrawer from the
 * Robolectric application. Drawing tests lay the view out at 400 by 200 pixels so that screen
 * positions exist. Routes come back through an asynchronous listener, so the test polls with
 * waitFor until an answer arrives.
 */
package com.jalbemex.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.belmetia.electric.app.ServerTestBase;
import com.jalbemex.frm.drawmap.MapFlingAnimator;
import com.jalbemex.frm.drawmap.MapLayerDrawer;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.POI;
import com.jalbemex.frm.model.RMRoute;
import com.jalbemex.frm.utils.RMNavigationUtil;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MapLibraryTest extends ServerTestBase {

	/** A big shop and a small one at its corner (in metres times 1000). */
	private static final String TWO_SHOPS = "{\"angle\":0,\"bounds\":{\"originX\":0,\"originY\":-20000,\"extentX\":40000,"
			+ "\"extentY\":0},\"vertices\":[[0,0],[40000,0],[40000,20000],[0,20000],[1000,1000],[2000,1000],[2000,2000],[1000,2000]]"
			+ ",\"shapes\":[{\"name\":\"A店\",\"type\":5,\"poiNo\":1,\"vertices\":[0,1,2,3]},"
			+ "{\"name\":\"B店\",\"type\":5,\"poiNo\":2,\"vertices\":[4,5,6,7]}]}";

	/**
	 * Writes the text to a fresh temporary file ending in .map and returns it, so each test gets
	 * its own path.
	 */
	private File file(String content) throws Exception {
		File file = File.createTempFile("floor", ".map");
		FileWriter out = new FileWriter(file);
		out.write(content);
		out.close();
		return file;
	}

	@Test
	public void aFloorFileLoadsOnceAndABrokenOneIsDeleted() throws Exception {
		MapLayerDrawer drawer = new MapLayerDrawer(new MapView(RuntimeEnvironment.getApplication(), null));
		File floor = file(TWO_SHOPS);
		drawer.loadLayer(floor.getPath(), "b", "F1");
		assertEquals(2, drawer.getShapes().length);
		assertEquals(40000, drawer.getBuildWidth(), 0);
		assertEquals(20000, drawer.getBuildHeight(), 0);
		// FileWriter without the append flag empties the file before appending, so a fresh read of
		// this path would now find no shapes. Still getting two shapes proves the floor already
		// loaded was not read again.
		new FileWriter(floor).append("{}").close();
		drawer.loadLayer(floor.getPath(), "b", "F1");
		assertEquals(2, drawer.getShapes().length);

		// The JSON is cut off, so parsing fails and the loader is expected to delete the file.
		File broken = file("{\"bounds\":");
		drawer.loadLayer(broken.getPath(), "b", "F2");
		assertFalse(broken.exists());
		// the loaded floor stays whole
		assertEquals(40000, drawer.getVertexX(0, 1));
	}

	@Test
	public void anAnimationMovesTheMapByItsWholeDistance() throws Exception {
		MapView view = new MapView(RuntimeEnvironment.getApplication(), null);
		// Without a layout the view has no size to map locations onto.
		view.layout(0, 0, 400, 200);
		float before = view.fromLocation(new Location(40, 30)).getX();
		MapFlingAnimator animator = new MapFlingAnimator(view);
		animator.animateTo(80, 0);
		waitFor("the first steps", () -> view.fromLocation(new Location(40, 30)).getX() > before);
		// The point has moved but not yet the full 80 pixels, which shows the animation goes in
		// steps and does not jump.
		assertTrue(view.fromLocation(new Location(40, 30)).getX() < before + 80);
		// Runs the frames posted to the Robolectric main looper over the next 400 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitFor("the end", () -> !animator.isRunning());
		assertEquals(before + 80, view.fromLocation(new Location(40, 30)).getX(), 0.5);
	}

	private int labels(String shops) throws Exception {
		MapLayerDrawer drawer = new MapLayerDrawer(new MapView(RuntimeEnvironment.getApplication(), null));
		drawer.loadLayer(file(shops).getPath(), "b", "F1");
		// Both calls of this helper use the same viewport, so the two results differ only in where
		// shop B lies.
		drawer.updateViewport(20, 10, 0.1f, 400, 200, null);
		return drawer.collectLabelIds().size();
	}

	@Test
	public void labelsThatOverlapAreDrawnOnceAndApartBothAre() throws Exception {
		assertEquals(2, labels(TWO_SHOPS));
		// The new square spans 19000 to 21000 by 9000 to 11000, so its centre (20000, 10000) is
		// the centre of shop A's 40000 by 20000 rectangle. The two labels then overlap and only
		// one is collected.
		assertEquals(1, labels(TWO_SHOPS.replace("[1000,1000],[2000,1000],[2000,2000],[1000,2000]",
				"[19000,9000],[21000,9000],[21000,11000],[19000,11000]")));
	}

	@Test
	public void theGroundIsFilledBeforeTheShops() throws Exception {
		MapView view = new MapView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 400, 200);
		MapLayerDrawer drawer = new MapLayerDrawer(view);
		// Turns shop A into type 100 with poiNo 0, which the assertion below expects to be filled
		// with the ground colour.
		drawer.loadLayer(file(TWO_SHOPS.replace("\"type\":5,\"poiNo\":1", "\"type\":100,\"poiNo\":0")).getPath(), "b", "F1");
		drawer.updateViewport(20, 10, 0.1f, 400, 200, null);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
		drawer.draw(canvas);
		// The shadow canvas records the paths in the order they were drawn, so index 0 is the
		// first fill.
		assertEquals(MapView.MAPGROUND.getColorfill(), shadowOf(canvas).getDrawnPathPaint(0).getColor());
	}

	private RMRoute route(String fromFloor, float fx, float fy, String toFloor, float tx, float ty) throws Exception {
		// Initialises the shared map instance on every call, before any route is requested.
		XunluMap.getInstance().init(RuntimeEnvironment.getApplication());
		POI from = new POI(new JSONObject().put("floor", fromFloor).put("x", fx).put("y", fy));
		POI to = new POI(new JSONObject().put("floor", toFloor).put("x", tx).put("y", ty));
		// The listener is an inner class and can only capture final locals, so it hands its result
		// back through this holder. The holder also makes the value visible to the polling thread.
		final AtomicReference<RMRoute> answer = new AtomicReference<RMRoute>();
		RMNavigationUtil.requestNavigation(null, "862300010140300002", from, to, null, true,
				new RMNavigationUtil.OnNavigationListener() {
					public void onFinished(RMRoute route) {
						answer.set(route);
					}
				});
		waitFor("the route", () -> answer.get() != null);
		return answer.get();
	}

	@Test
	public void aRouteFollowsTheCorridorAndTakesTheLiftBetweenFloors() throws Exception {
		RMRoute same = route("F1", 15, 12, "F1", 42, 12);
		assertEquals(0, same.getError_code());
		List<POI> points = same.getPointlist();
		assertEquals(20, points.get(1).getX(), 0.01);
		// The first and last points are the two ends of the route, so the checks look at the
		// points next to them.
		assertEquals(40, points.get(points.size() - 2).getX(), 0.01);

		RMRoute across = route("F1", 15, 12, "F2", 52, 15);
		boolean liftOnF1 = false, liftOnF2 = false;
		for (POI p : across.getPointlist()) {
			// Uses exact float comparison, so the lift must be at exactly (72, 50) on both floors.
			liftOnF1 |= p.getFloor().equals("F1") && p.getX() == 72 && p.getY() == 50;
			liftOnF2 |= p.getFloor().equals("F2") && p.getX() == 72 && p.getY() == 50;
		}
		assertTrue(liftOnF1 && liftOnF2);
		// A route from floor F9 is expected to fail with error code 1.
		assertEquals(1, route("F9", 1, 1, "F1", 2, 2).getError_code());
	}
}
