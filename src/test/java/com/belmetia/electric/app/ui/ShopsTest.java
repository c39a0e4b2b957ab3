/*
 * Covers the followed-shops screen, the mall category menu and how it handles failures, search
 * history entries, the ORM database helper and the banner's touch flag, against the stub server.
 * @Before logs in an account whose care (followed) and shield lists the tests fill directly and
 * later check. tickRow waits for a row to be laid out before clicking its tick area, which only
 * works after tv_select has switched the list into selection mode.
 */
package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.dao.SearchHistoryDao;
import com.belmetia.electric.app.domain.DomainSearchHistory;
import com.belmetia.electric.app.entity.BannerEntity;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.app.widget.ViewPagerBanner;
import com.belmetia.electric.stub.MallServer;
import com.tgb.lk.ahibernate.util.PlElectricAppDBHelper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopsTest extends ServerTestBase {

	private MallServer.Account account;

	@Before
	public void user() {
		account = loggedIn("13200000001");
	}

	private ListView list(TTShopInfoNewActivity shops) {
		return ((PullToRefreshListView) shops.findViewById(R.id.list_pay_attention)).getRefreshableView();
	}

	private void tickRow(TTShopInfoNewActivity shops, int index) throws InterruptedException {
		// getChildAt counts only rows already laid out, so this waits until the index exists.
		waitFor("the row", () -> list(shops).getChildCount() > index);
		list(shops).getChildAt(index).findViewById(R.id.rl_item).performClick();
	}

	@Test
	public void followedShopsPageInAndDeletedOnesAreUnfollowed() throws Exception {
		// Twelve followed shops give a first page of at least 10. A page fetch that fails is
		// retried by scrolling up and down again, reaching 12.
		for (int i = 1; i <= 12; i++) {
			account.care.add("" + i);
		}
		TTShopInfoNewActivity shops = Robolectric.buildActivity(TTShopInfoNewActivity.class).setup().visible().get();
		waitFor("page 1", () -> list(shops).getAdapter() != null && list(shops).getAdapter().getCount() >= 10);
		unreachable(() -> {
			list(shops).setSelection(9);
			waitFor("the failed page", () -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
		});
		list(shops).setSelection(0);
		list(shops).setSelection(9);
		waitFor("page 2", () -> list(shops).getAdapter().getCount() == 12);

		list(shops).setSelection(0);
		// tv_select turns on selection mode and the first row is ticked. Delete unfollows shop
		// "1", and the list reloads to a first page of 10 from the 11 shops left.
		shops.findViewById(R.id.tv_select).performClick();
		tickRow(shops, 0);
		shops.findViewById(R.id.tv_shop_info_delete).performClick();
		waitFor("the reload", () -> account.care.size() == 11 && list(shops).getAdapter().getCount() == 10);
		assertFalse(account.care.contains("1"));
	}

	@Test
	public void shieldedShopsCanBeFollowedOrUnshielded() throws Exception {
		account.shield.addAll(Arrays.asList("3", "4"));
		TTShopInfoNewActivity shops = Robolectric.buildActivity(TTShopInfoNewActivity.class).setup().visible().get();
		// With only shielded shops, the followed list is empty and shows the shade overlay and the
		// no-data text. Closing the tips hides the overlay.
		waitFor("the empty followed list", () -> shops.findViewById(R.id.rl_shadow).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, shops.findViewById(R.id.tv_nodata).getVisibility());
		shops.findViewById(R.id.iv_close_tips).performClick();
		assertEquals(View.GONE, shops.findViewById(R.id.rl_shadow).getVisibility());

		shops.findViewById(R.id.tv_shiled).performClick();
		waitFor("the shielded list", () -> list(shops).getAdapter().getCount() == 2);
		shops.findViewById(R.id.tv_select).performClick();
		tickRow(shops, 0);
		// Following the ticked shielded shop "3" moves it from shield to care, leaving one
		// shielded row, "4".
		shops.findViewById(R.id.tv_shop_info_attention_shop).performClick();
		waitFor("the follow", () -> account.care.contains("3") && list(shops).getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("4"), account.shield);

		shops.findViewById(R.id.tv_select).performClick();
		tickRow(shops, 0);
		// With a shielded shop ticked, the shield button shows its unshield label, and clicking it
		// empties the shield list.
		assertEquals("取消屏蔽", ((TextView) shops.findViewById(R.id.tv_shop_info_shield_shop)).getText().toString());
		shops.findViewById(R.id.tv_shop_info_shield_shop).performClick();
		waitFor("the unshield", () -> account.shield.isEmpty());
	}

	@Test
	public void mallNavigationListsTheCategoriesReloadsAndOpensLowerOnes() throws Exception {
		AllTypeMenuActivity menu = Robolectric.buildActivity(AllTypeMenuActivity.class).setup().visible().get();
		ListView categories = ((PullToRefreshListView) menu.findViewById(R.id.list_category)).getRefreshableView();
		waitFor("the categories", () -> categories.getAdapter().getCount() == 3);
		PointsTest.pullDown(menu.findViewById(R.id.list_category));
		// The pull-down reloads the categories. The stub counts getCategories calls, so 2 means
		// one load plus one reload.
		waitFor("the reload", () -> server.calls.get("getCategories") == 2 && categories.getAdapter().getCount() == 3);

		// Category 0 opens SecondaryTypeActivity with its 3 lower categories. Clicking category 2
		// starts nothing.
		shadowOf(categories).performItemClick(0);
		Intent lower = shadowOf(menu).getNextStartedActivity();
		assertEquals(SecondaryTypeActivity.class.getName(), lower.getComponent().getClassName());
		SecondaryTypeActivity second = Robolectric.buildActivity(SecondaryTypeActivity.class, lower).setup().get();
		assertEquals(3, ((ListView) second.findViewById(R.id.list_view)).getAdapter().getCount());
		shadowOf(categories).performItemClick(2);
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void aRefusedOrFailedCategoryRequestSaysSoAndEndsTheLoading() throws Exception {
		// The category address is a static field, so it is saved here and restored in finally for
		// the other tests.
		String address = Constants.SEARCH_GET_CATEGORIS;
		try {
			// Two kinds of failure: a path the stub server refuses, and port 1 on the local host.
			// Each must show the network-error toast and dismiss the loading dialog.
			for (String broken : new String[] { Constants.SERVER_IP + "/app/noSuchCall", "http://127.0.0.1:1/app/getCategories" }) {
				// Reset for each round so the second wait cannot pass on the first round's toast.
				ShadowToast.reset();
				Constants.SEARCH_GET_CATEGORIS = broken;
				Robolectric.buildActivity(AllTypeMenuActivity.class).setup().visible();
				waitFor("the failure", () -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
		} finally {
			Constants.SEARCH_GET_CATEGORIS = address;
		}
	}

	@Test
	public void searchEntriesAreStoredAndOpenTheSearchAndTheFooterClearsThem() throws Exception {
		AllTypeMenuActivity menu = Robolectric.buildActivity(AllTypeMenuActivity.class).setup().get();
		menu.findViewById(R.id.search_header_two).performClick();
		Intent search = shadowOf(menu).getNextStartedActivity();
		assertEquals(SearchBaseActivityNew.class.getName(), search.getComponent().getClassName());
		// Header two opens the search with a history entry of type 2, and header one then stores
		// type 1.
		assertEquals(2, ((DomainSearchHistory) search.getSerializableExtra("data")).getType());
		menu.findViewById(R.id.search_header_one).performClick();
		SearchHistoryDao dao = new SearchHistoryDao(menu);
		// getAll returns the type-1 entry first, ahead of the type-2 entry stored before it, so
		// the newest comes first.
		assertEquals(1, dao.getAll().get(0).getType());
		assertEquals(2, dao.getAll().get(1).getType());

		ListView history = ((PullToRefreshListView) menu.findViewById(R.id.list_search)).getRefreshableView();
		// The last adapter row is the footer, and clicking it clears the stored history.
		history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history).performClick();
		assertTrue(dao.getAll().isEmpty());
	}

	@Test
	public void theDatabaseHelperMakesATablePerEntityAndRecreatesThemAtANewVersion() {
		Class<?>[] models = { BannerEntity.class };
		// The helper makes one table per entity class. Opening again at version 2 rebuilds the
		// table, so the row with id 5 inserted at version 1 is gone.
		SQLiteDatabase db = new PlElectricAppDBHelper(RuntimeEnvironment.getApplication(), "t.db", null, 1, models)
				.getWritableDatabase();
		db.execSQL("INSERT INTO BannerEntity (id) VALUES (?)", new Object[] { 5 });
		db.close();
		db = new PlElectricAppDBHelper(RuntimeEnvironment.getApplication(), "t.db", null, 2, models).getWritableDatabase();
		assertEquals(0, db.rawQuery("SELECT id FROM BannerEntity", null).getCount());
	}

	@Test
	public void theBannerRecordsTouchState() {
		ViewPagerBanner banner = new ViewPagerBanner(RuntimeEnvironment.getApplication());
		long now = SystemClock.uptimeMillis();
		// The banner keeps the static HomeFragmentV2.isOnTouch in step with touches. Down sets it,
		// a move 150 px down to y 160 clears it, moving back to y 100 (90 px from the start) sets
		// it again, and up clears it.
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(HomeFragmentV2.isOnTouch);
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 160, 0));
		assertFalse(HomeFragmentV2.isOnTouch);
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100, 0));
		assertTrue(HomeFragmentV2.isOnTouch);
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
		assertFalse(HomeFragmentV2.isOnTouch);
	}
}
