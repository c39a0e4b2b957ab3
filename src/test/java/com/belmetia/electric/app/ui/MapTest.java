/*
 * Robolectric tests for the map screen TTShowMapActivity against the stub server, with a location
 * stub fed through the shared preferences file location_stub. Places are given in metres and
 * turned into screen pixels with MapView.fromLocation before each tap. The shop popup is drawn on
 * the map, so its buttons are reached by tapping the map where they stand, using the private
 * mContentView read by reflection. After each test the location service stops and the stub
 * preferences are cleared, so no position carries over into the next test.
 */
package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;
import com.belmetia.electric.app.widget.HorizontalListView;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.PointInfo;
import com.jalbemex.location.LocationApp;
import com.belmetia.electric.stub.MallServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends ServerTestBase {

	@After
	public void stopLocation() {
		LocationApp.getInstance().stop();
		RuntimeEnvironment.getApplication().getSharedPreferences("location_stub", Context.MODE_PRIVATE).edit().clear().commit();
	}

	private void position(String floor, float x, float y) {
		// Writes the building id, floor and x/y in metres that the location stub reports; commit()
		// writes synchronously, so the value is in place before the screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("location_stub", Context.MODE_PRIVATE).edit()
				.putString("build", "862300010140300002").putString("floor", floor).putFloat("x", x).putFloat("y", y).commit();
	}

	private TTShowMapActivity open(Intent intent) throws InterruptedException {
		// mFloorList is static. Without clearing it, the previous test's two floors would satisfy
		// the wait at once.
		TTShowMapActivity.mFloorList.clear();
		TTShowMapActivity map = Robolectric.buildActivity(TTShowMapActivity.class, intent).setup().visible().get();
		waitFor("the floors", () -> TTShowMapActivity.mFloorList.size() == 2);
		return map;
	}

	private MapView mapView(TTShowMapActivity map) {
		return (MapView) map.findViewById(R.id.map_view);
	}

	private String floorLabel(TTShowMapActivity map) {
		return ((TextView) map.findViewById(R.id.tv_floor)).getText().toString();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A single tap, confirmed once the double-tap time has passed. */
	private static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
	}

	/** Taps a place given in metres. */
	private void tapAt(TTShowMapActivity map, float x, float y) {
		// fromLocation maps metres to view pixels at the map's current position and zoom, so the
		// tap lands on the place whatever the scroll.
		PointInfo p = mapView(map).fromLocation(new Location(x, y));
		tap(mapView(map), p.getX(), p.getY());
	}

	private View popup(TTShowMapActivity map) throws Exception {
		// The popup view is a private field of the activity and is read through reflection.
		Field field = TTShowMapActivity.class.getDeclaredField("mContentView");
		field.setAccessible(true);
		return (View) field.get(map);
	}

	/** Taps the popup's button where it stands on the map. */
	private void tapPopup(TTShowMapActivity map, int id) throws Exception {
		View popup = popup(map), button = popup.findViewById(id);
		// The popup's offset plus the button's offset within it gives the button's centre in map
		// coordinates; for example, popup left 100 plus button left 20 plus half its width of 60
		// gives x 150.
		tap(mapView(map), popup.getLeft() + button.getLeft() + button.getWidth() / 2f,
				popup.getTop() + button.getTop() + button.getHeight() / 2f);
	}

	/** the popup still drawn on the map: tapping its place reaches a button */
	private boolean popupShown(TTShowMapActivity map) {
		// Reading the queue also empties it. A start already pending is remembered, so an earlier
		// navigation does not count as a hit now.
		int before = shadowOf(map).getNextStartedActivity() == null ? 0 : 1;
		try {
			tapPopup(map, R.id.to_shop);
		} catch (Exception e) {
			return false;
		}
		return shadowOf(map).getNextStartedActivity() != null || before > 0;
	}

	private static String drawnTexts(View view) {
		// A 480 by 800 canvas is enough to draw the map once. The text draws Robolectric's shadow
		// canvas records are joined with spaces.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append(' ');
		}
		return texts.toString();
	}

	@Test
	public void theMapOpensOnF1WithShopNamesAndAnotherFloorCanBeChosen() throws Exception {
		TTShowMapActivity map = open(null);
		assertEquals("F1", mapView(map).getFloor());
		// The map starts on F1. The wait ends once a shop name of that floor appears among the
		// drawn texts.
		waitFor("floor F1", () -> drawnTexts(mapView(map)).contains("星巴克"));
		map.findViewById(R.id.tv_floor).performClick();
		HorizontalListView floors = (HorizontalListView) map.findViewById(R.id.lv_floor);
		assertEquals(View.VISIBLE, floors.getVisibility());
		// Picking the second floor of the list changes the label to F2 and draws F2's shops.
		floors.performItemClick(null, 1, 1);
		assertEquals("F2", floorLabel(map));
		waitFor("floor F2", () -> drawnTexts(mapView(map)).contains("万达影城"));
	}

	@Test
	public void aShopIsFoundOnItsFloorAndAnUnknownOneIsSaidSo() throws Exception {
		// A shop name passed in the intent moves the map to that shop's floor.
		TTShowMapActivity map = open(new Intent().putExtra("shopName", "万达"));
		waitFor("the shop's floor", () -> "F2".equals(floorLabel(map)) && "F2".equals(mapView(map).getFloor()));
		PointInfo shop = mapView(map).fromLocation(new Location(52.5f, 15f));
		// The shop's place in metres lands within a pixel of the view's horizontal centre, so the
		// map is centred on it.
		assertEquals(mapView(map).getWidth() / 2f, shop.getX(), 1);

		Robolectric.buildActivity(TTShowMapActivity.class, new Intent().putExtra("shopName", "麦当劳")).setup().get();
		// A name with no matching shop is answered with a toast.
		waitFor("the refusal", () -> ShadowToast.showedToast("无此店铺"));
	}

	@Test
	public void theMapFollowsThePositionToItsFloorAndUploadsIt() throws Exception {
		MallServer.Account account = loggedIn("12800000001");
		// With the stub reporting F2 at (40, 30), the map moves to that floor and the position is
		// uploaded to the logged-in account.
		position("F2", 40, 30);
		TTShowMapActivity map = open(null);
		waitFor("the position's floor", () -> "F2".equals(mapView(map).getFloor()) && "F2".equals(floorLabel(map)));
		waitFor("the upload", () -> account.position != null);
		assertEquals("F2", account.position.getString("floor"));
		assertEquals(40.0, account.position.getDouble("x"), 0.01);
	}

	@Test
	public void aTappedShopOffersItsPageAndARouteFromThePosition() throws Exception {
		TTShowMapActivity map = open(null);
		// A tap on a shop at (15, 12) metres opens its popup; a width above zero shows the popup
		// has been laid out.
		tapAt(map, 15, 12);
		waitFor("the popup", () -> {
			try {
				return popup(map).getWidth() > 0;
			} catch (Exception e) {
				return false;
			}
		});
		// a failed fix is no position either
		map.onReceiveLocation(new RMLocation(1, "862300010140300002", "F1", 70, 30));
		// With no valid position, navigation is refused with a toast.
		tapPopup(map, R.id.navigation);
		assertTrue(ShadowToast.showedToast("暂未定位成功"));
		tapPopup(map, R.id.to_shop);
		Intent page = shadowOf(map).getNextStartedActivity();
		// The shop button opens a web page whose url holds the shop page path and the shop name as
		// a query.
		assertTrue(page.getStringExtra("url").contains("/h5Web/appLink/shop/shopPage.htm?shopName=%E6%98%9F%E5%B7%B4%E5%85%8B"));
		// The page itself is fetched to check that it names the shop and its floor F1.
		String shop = fetch(page.getStringExtra("url"));
		assertTrue(shop, shop.contains("星巴克") && shop.contains("楼层：F1"));

		position("F1", 70, 30);
		// More than a second of looper time passes so the new stub position reaches the map.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		tapPopup(map, R.id.navigation);
		// Navigation now asks the server for a route, and the popup can no longer be reached by a
		// tap.
		waitFor("the route", () -> server.calls.containsKey("map/route") && !popupShown(map));
		assertTrue(!ShadowToast.showedToast("规划路径失败"));
	}

	@Test
	public void dragAndFlingMoveTheMapAndAFlingGlides() throws Exception {
		TTShowMapActivity map = open(null);
		MapView view = mapView(map);
		// The x of a fixed place at (40, 30) metres tracks how far the map has moved.
		float before = view.fromLocation(new Location(40, 30)).getX();
		touch(view, MotionEvent.ACTION_DOWN, 100, 200);
		touch(view, MotionEvent.ACTION_MOVE, 150, 200);
		touch(view, MotionEvent.ACTION_MOVE, 200, 200);
		touch(view, MotionEvent.ACTION_UP, 200, 200);
		float dragged = view.fromLocation(new Location(40, 30)).getX();
		// A drag of 100 px to the right moves the place by 100 px, give or take 2.
		assertEquals(before + 100, dragged, 2);
		view.dragToAnimate(0, 0, 30, 0);
		// dragToAnimate with a 30 px x offset moves the place 30 px further.
		assertEquals(dragged + 30, view.fromLocation(new Location(40, 30)).getX(), 1);

		// a swipe of 60 px in 10 ms flings the map on, well past the swipe's own 180 px
		long t = SystemClock.uptimeMillis();
		float[] xs = { 100, 160, 220, 280 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 200, 0));
		}
		// Both the looper clock and wall time advance, about 900 ms in 30 ms steps, so the glide
		// runs on whichever clock it uses.
		for (int i = 0; i < 30; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
			Thread.sleep(30);
		}
		// Taking x after the drag as d, the place must end past d + 30 + 180 + 300: the animated
		// move, the swipe's own 180 px, and at least 300 px of glide.
		assertTrue(view.fromLocation(new Location(40, 30)).getX() > dragged + 30 + 180 + 300);
	}
}
