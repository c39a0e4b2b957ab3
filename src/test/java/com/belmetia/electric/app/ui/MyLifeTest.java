/*
 * Robolectric tests for TTMyLifeNewActivity, whose pager has three tabs — coupons, history and
 * film tickets — filled from the logged-in account's tickets, orders and films lists on the stub
 * server. The seeding helpers add numbered JSON records, so values such as QR0, NO0 or EX0T0 can
 * be checked later. page() finds a tab's ListView by the class of its adapter rather than by its
 * position in the pager, and rows() counts its items. Each test opens the screen with or without a
 * tab extra, then waits for row counts, paging calls and started intents.
 */
package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;
import com.belmetia.electric.app.entity.TTPayHistory;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.stub.MallServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyLifeTest extends ServerTestBase {

	private MallServer.Account account;

	@Before
	public void user() {
		account = loggedIn("13300000001");
	}

	private void coupons(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Coupon i gets the batch B{i}, code C{i} and QR URL QR{i}; the QR URL is what the
			// code screen receives.
			account.tickets.add(new JSONObject().put("batchNO", "B" + i).put("ticketName", "券" + i).put("icon", "")
					.put("vDate", "2027-01-01").put("ticketCode", "C" + i).put("status", "1")
					.put("showTicketQrcode", "1").put("qrcodeUrl", "QR" + i));
		}
	}

	private void orders(int n, String realMon) throws Exception {
		for (int i = 0; i < n; i++) {
			// The day cycles through 1 to 9 with i % 9 + 1, so the date stays valid for 12 orders;
			// order 10, for instance, is dated 2026-12-02.
			account.orders.add(new JSONObject().put("id", "" + i).put("createdDate", "2026-12-0" + (i % 9 + 1))
					.put("monthStr", "2026-12").put("shopName", "星巴克").put("realMon", realMon).put("shopLogo", "")
					.put("paymentTypeRemark", "微信支付").put("orderStatRemark", "已完成").put("payStat", "1")
					.put("orderStat", "3").put("orderNo", "NO" + i).put("leftPayTime", "")
					.put("itemList", new JSONArray().put(new JSONObject().put("itemName", "拿铁").put("buyNum", "2")
							.put("salesPrice", "30"))));
		}
	}

	private void films(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// The ticket code is exOrderNo followed by tickeNo, so film 0 gives EX0T0.
			account.films.add(new JSONObject().put("filmName", "电影" + i).put("exOrderNo", "EX" + i).put("tickeNo", "T" + i)
					.put("cinema", "万达影城").put("filmImg", ""));
		}
	}

	/** The list of the page whose rows the given adapter class draws. */
	private ListView page(TTMyLifeNewActivity life, Class<?> adapterClass) {
		ViewPager pager = (ViewPager) life.findViewById(R.id.vp_content);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.ptrlv)).getRefreshableView();
			ListAdapter adapter = list.getAdapter();
			// A page whose list has no adapter yet is skipped, and null comes back until some
			// page's adapter is of the given class.
			if (adapter != null && adapterClass.isInstance(adapter)) {
				return list;
			}
		}
		return null;
	}

	private int rows(TTMyLifeNewActivity life, Class<?> adapterClass) {
		ListView list = page(life, adapterClass);
		// A tab not yet loaded counts as 0 rows, so waitFor can poll before the data arrives.
		return list == null ? 0 : list.getAdapter().getCount();
	}

	private TTMyLifeNewActivity open(Intent intent) {
		return Robolectric.buildActivity(TTMyLifeNewActivity.class, intent).setup().visible().get();
	}

	@Test
	public void opensOnEachTabSwitchesByTapAndSwipeAndShowsTheTotal() throws Exception {
		coupons(2);
		orders(1, "1200.5");
		films(1);
		TTMyLifeNewActivity life = open(null);
		// Coupons are the first tab. The total label and the sum of realMon arrive with them.
		waitFor("coupons and the total", () -> rows(life, TTMyLifeNewActivity.MyCouponsAdapter.class) == 2
				&& ((TextView) life.findViewById(R.id.total_tag)).getText().toString().equals("消费总额(银卡)"));
		assertEquals("1200.5", ((TextView) life.findViewById(R.id.tv_total_pay)).getText().toString());

		// The history button switches the tab and the title.
		life.findViewById(R.id.mbtv_history).performClick();
		waitFor("the history", () -> rows(life, TTMyLifeNewActivity.MyHistoryAdapter.class) == 1);
		assertEquals("消费历史", ((TextView) life.findViewById(R.id.tv_title)).getText().toString());
		((ViewPager) life.findViewById(R.id.vp_content)).setCurrentItem(2);
		waitFor("the tickets", () -> rows(life, TTMyLifeNewActivity.MyTicketsAdapter.class) == 1);
		assertEquals("电影票", ((TextView) life.findViewById(R.id.tv_title)).getText().toString());

		// The tab extra picks the page the screen opens on.
		TTMyLifeNewActivity history = open(new Intent().putExtra("tab", 1));
		// this start asks for the history twice too
		waitFor("the history tab", () -> rows(history, TTMyLifeNewActivity.MyHistoryAdapter.class) >= 1);
		assertEquals(1, ((ViewPager) history.findViewById(R.id.vp_content)).getCurrentItem());
		TTMyLifeNewActivity tickets = open(new Intent().putExtra("tab", 2));
		// this start asks for the tickets twice, so the row may come twice
		waitFor("the tickets tab", () -> rows(tickets, TTMyLifeNewActivity.MyTicketsAdapter.class) >= 1);
	}

	@Test
	public void aHistoryRowOpensItsOrderAndACodeIconOpensTheCode() throws Exception {
		coupons(1);
		orders(1, "60");
		films(1);
		TTMyLifeNewActivity life = open(new Intent().putExtra("tab", 1));
		waitFor("the history", () -> rows(life, TTMyLifeNewActivity.MyHistoryAdapter.class) >= 1);
		ListView history = page(life, TTMyLifeNewActivity.MyHistoryAdapter.class);
		history.getChildAt(0).findViewById(R.id.get_more).performClick();
		assertEquals(TTPayHistoryContentActivity.class.getName(), shadowOf(life).getNextStartedActivity().getComponent().getClassName());
		// The clicked order is handed over through the static currentPayHistory, not through the
		// intent.
		assertEquals("NO0", TTMyLifeNewActivity.currentPayHistory.getOrderNo());
		// The detail screen is built with no intent and reads that static order.
		TTPayHistoryContentActivity detail = Robolectric.buildActivity(TTPayHistoryContentActivity.class).setup().get();
		assertEquals(true, ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().contains("拿铁 x2"));

		TTMyLifeNewActivity coupons = open(null);
		waitFor("the coupons", () -> rows(coupons, TTMyLifeNewActivity.MyCouponsAdapter.class) == 1);
		page(coupons, TTMyLifeNewActivity.MyCouponsAdapter.class).getChildAt(0).findViewById(R.id.rl_scan).performClick();
		Intent code = shadowOf(coupons).getNextStartedActivityForResult().intent;
		assertEquals(ShowCodePicActivity.class.getName(), code.getComponent().getClassName());
		// The coupon's scan icon starts the code screen for a result, with the coupon's QR URL as
		// code.
		assertEquals("QR0", code.getStringExtra("code"));

		TTMyLifeNewActivity tickets = open(new Intent().putExtra("tab", 2));
		waitFor("the tickets", () -> rows(tickets, TTMyLifeNewActivity.MyTicketsAdapter.class) >= 1);
		page(tickets, TTMyLifeNewActivity.MyTicketsAdapter.class).getChildAt(0).findViewById(R.id.iv_scan_icon).performClick();
		// The film ticket code joins exOrderNo and tickeNo.
		assertEquals("EX0T0", shadowOf(tickets).getNextStartedActivityForResult().intent.getStringExtra("code"));
	}

	@Test
	public void historyComesBackAsPageOneAfterTheCouponsAndItsCountdownEndsWithTheScreen() throws Exception {
		orders(12, "10");
		// The first order is unpaid, with 900 left to pay, so its row runs a countdown.
		account.orders.get(0).put("payStat", "0").put("leftPayTime", "900");
		// opened on the coupons, as a start on the history asks for page 1 twice and a late answer
		// would land after page 2
		org.robolectric.android.controller.ActivityController<TTMyLifeNewActivity> screen =
				Robolectric.buildActivity(TTMyLifeNewActivity.class).setup().visible();
		TTMyLifeNewActivity life = screen.get();
		life.findViewById(R.id.mbtv_history).performClick();
		// Page one holds 10 rows, so 12 orders need a second page.
		waitFor("history page 1", () -> rows(life, TTMyLifeNewActivity.MyHistoryAdapter.class) >= 10);
		// Selecting row 9, the last of page one, is what asks for page two.
		page(life, TTMyLifeNewActivity.MyHistoryAdapter.class).setSelection(9);
		waitFor("history page 2", () -> rows(life, TTMyLifeNewActivity.MyHistoryAdapter.class) == 12);
		ViewPager pager = (ViewPager) life.findViewById(R.id.vp_content);
		pager.setCurrentItem(0);
		// Leaving the history tab and coming back reloads it from page one.
		pager.setCurrentItem(1);
		waitFor("page 1 again", () -> rows(life, TTMyLifeNewActivity.MyHistoryAdapter.class) != 12);
		// After the reload the history holds page one's 10 rows again, not 12.
		assertEquals(10, rows(life, TTMyLifeNewActivity.MyHistoryAdapter.class));

		TTPayHistory unpaid = (TTPayHistory) page(life, TTMyLifeNewActivity.MyHistoryAdapter.class).getAdapter().getItem(0);
		// The screen is destroyed before the left time is read. Over 2.2 s the value must not
		// change, so the countdown ends with the screen.
		screen.pause().stop().destroy();
		String left = unpaid.getLeftTime();
		Thread.sleep(2200);
		assertEquals(left, unpaid.getLeftTime());
	}

	@Test
	public void eachListPagesInAndStopsAtItsEndAndAnEmptyListSaysSo() throws Exception {
		coupons(12);
		films(12);
		TTMyLifeNewActivity life = open(null);
		// Twelve coupons and twelve films give each list a full page of 10 plus a second page of
		// 2.
		waitFor("coupons page 1", () -> rows(life, TTMyLifeNewActivity.MyCouponsAdapter.class) >= 10);
		page(life, TTMyLifeNewActivity.MyCouponsAdapter.class).setSelection(9);
		waitFor("coupons page 2", () -> rows(life, TTMyLifeNewActivity.MyCouponsAdapter.class) == 12);

		((ViewPager) life.findViewById(R.id.vp_content)).setCurrentItem(2);
		waitFor("tickets page 1", () -> rows(life, TTMyLifeNewActivity.MyTicketsAdapter.class) >= 10);
		page(life, TTMyLifeNewActivity.MyTicketsAdapter.class).setSelection(9);
		waitFor("tickets page 2", () -> rows(life, TTMyLifeNewActivity.MyTicketsAdapter.class) == 12);
		page(life, TTMyLifeNewActivity.MyTicketsAdapter.class).setSelection(0);
		// Scrolling to the top and back to the end of the full list must not ask for a third page.
		page(life, TTMyLifeNewActivity.MyTicketsAdapter.class).setSelection(11);
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Each list's call count stays at 2, one per page.
		assertEquals(2, (int) server.calls.get("getMyFilmList"));
		assertEquals(2, (int) server.calls.get("getTicketList"));

		((ViewPager) life.findViewById(R.id.vp_content)).setCurrentItem(1);
		ViewGroup pager = (ViewGroup) life.findViewById(R.id.vp_content);
		// The account has no orders, so the history page shows its no-data view and hides its
		// list.
		waitFor("no history", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (page.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE
						&& page.findViewById(R.id.ptrlv).getVisibility() != View.VISIBLE) {
					return true;
				}
			}
			return false;
		});
	}
}
