/*
 * Exercises the points screens against the stub server. The tests cover the point ledger and its
 * paging, reloading on pull-down, retrying a failed page, how the gift detail routes by exchange
 * type, ordering with points and with WeChat payment, refusals when points or stock run short,
 * both lottery screens and the paged exchange records. Each test logs in a fresh account in
 * @Before and credits its own points. gift() builds the extras that the detail and order screens
 * read from the server's gift record. pullDown() fakes a finger drag, and ShopsTest uses it too.
 */
package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.app.wxapi.WXPayEntryActivity;
import com.belmetia.electric.stub.MallServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PointsTest extends ServerTestBase {

	private MallServer.Account account;

	@Before
	public void user() {
		account = loggedIn("13400000001");
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/**
	 * Builds one MotionEvent at x 50 and the given y, with down time and event time both now and
	 * no meta state. The event goes straight to the view's dispatchTouchEvent.
	 */
	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
	}

	/** Pulls the list down, as a finger does. */
	static void pullDown(View view) {
		// The drag runs from y 10 to 300, a 290 px pull, and is released at its end. A short move
		// comes first so the view already sees a drag in progress before the long one.
		touch(view, MotionEvent.ACTION_DOWN, 10);
		touch(view, MotionEvent.ACTION_MOVE, 60);
		touch(view, MotionEvent.ACTION_MOVE, 300);
		touch(view, MotionEvent.ACTION_UP, 300);
	}

	/**
	 * Gift ids as the tests use them: "1" is a lottery gift, "2" a premium gift paid in cash, and
	 * "3" a direct gift paid in points. exchangeType becomes "type" and payment becomes "money".
	 * num, price, place, describe and icon are fixed values.
	 */
	private Intent gift(String id) {
		JSONObject gift = server.giftById(id);
		return new Intent().putExtra("giftPutawayId", id).putExtra("shelveName", gift.optString("shelveName"))
				.putExtra("score", gift.optString("score")).putExtra("type", gift.optString("exchangeType"))
				.putExtra("num", 1).putExtra("money", gift.optDouble("payment")).putExtra("price", "10")
				.putExtra("place", "一楼服务台").putExtra("describe", "").putExtra("icon", "");
	}

	@Test
	public void pointHistoryShowsTheTotalsAndPagesTheLedger() throws Exception {
		// 500 earned, then 11 draws of 10 each. That gives used 110, usable 500 − 110 = 390 and
		// total 500, across 12 ledger rows: 10 on page 1 and 2 more on page 2.
		account.addPoints(500, "1", "消费获得", "");
		for (int i = 0; i < 11; i++) {
			account.addPoints(-10, "4", "抽奖", "");
		}
		TTPointNewActivity points = Robolectric.buildActivity(TTPointNewActivity.class).setup().visible().get();
		ListView list = list(points, R.id.ptrlv_point);
		waitFor("page 1", () -> text(points, R.id.tv_used_point).equals("110") && list.getAdapter().getCount() == 10);
		assertEquals("390", text(points, R.id.tv_usable_point));
		assertEquals("500", text(points, R.id.tv_total_point));
		list.setSelection(9);
		waitFor("page 2", () -> list.getAdapter().getCount() == 12);

		// The rule icon opens TTShowWebViewRule.
		points.findViewById(R.id.iv_rule).performClick();
		assertEquals(TTShowWebViewRule.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pointListReloadsOnPullDownRetriesAFailedPageAndOpensTheRulePage() throws Exception {
		account.addPoints(100, "1", "消费获得", "");
		// TTPointActivity groups the ledger by day. One entry shows as two rows, a day heading
		// plus the entry.
		TTPointActivity points = Robolectric.buildActivity(TTPointActivity.class).setup().visible().get();
		ListView list = list(points, R.id.ptrlv_point);
		waitFor("page 1", () -> list.getAdapter().getCount() == 2);
		for (int i = 0; i < 10; i++) {
			account.addPoints(-3, "2", "兑换礼品", "");
		}
		pullDown(points.findViewById(R.id.ptrlv_point));
		// a day's heading and the first 10 of its 11 entries
		waitFor("the reload", () -> list.getAdapter().getCount() == 11);
		// The page request inside this block fails, as its wait for the network-error toast shows.
		unreachable(() -> {
			list.setSelection(10);
			waitFor("the failed page", () -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
		});
		// Scrolling back up and down again asks for page 2 once more. This time it succeeds: 11
		// rows plus the eleventh entry makes 12.
		list.setSelection(0);
		list.setSelection(10);
		waitFor("page 2", () -> list.getAdapter().getCount() == 12);

		points.findViewById(R.id.iv_right_btn).performClick();
		// The right button opens a web view on the exchange list page bundled in the app's assets.
		assertEquals("file:///android_asset/crmgift/my-exchange-list.html",
				shadowOf(points).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void giftDetailOpensTheOrderForPremiumAndDirectGiftsAndTheDrawForLotteryGifts() {
		TTPointExchangeActivity premium = Robolectric.buildActivity(TTPointExchangeActivity.class, gift("2")).setup().get();
		premium.findViewById(R.id.btn_exchange).performClick();
		// A premium gift goes to PaymentOrderActivity, started for a result, and type "2" is
		// passed on.
		Intent order = shadowOf(premium).getNextStartedActivityForResult().intent;
		assertEquals(PaymentOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("2", order.getStringExtra("type"));
		TTPointExchangeActivity lottery = Robolectric.buildActivity(TTPointExchangeActivity.class, gift("1")).setup().get();
		lottery.findViewById(R.id.btn_exchange).performClick();
		assertEquals(LotteryActivity.class.getName(), shadowOf(lottery).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOrderTakesPointsAndStockAndItsSuccessScreenLeadsOn() throws Exception {
		// Gift 3 costs 100 points with a stock of 100. After the order the balance is 150 − 100 =
		// 50 and the stock is 99.
		account.addPoints(150, "1", "消费获得", "");
		PaymentOrderActivity order = Robolectric.buildActivity(PaymentOrderActivity.class, gift("3")).setup().get();
		assertEquals("合计: 100宝龙币", text(order, R.id.tv_order_cost));
		order.findViewById(R.id.btn_order_submit).performClick();
		waitFor("the order", order::isFinishing);
		assertEquals(50, account.usablePoint);
		assertEquals(99, server.giftById("3").getInt("numCur"));
		// The success screen keeps type "3" and passes it on to the records list, which then shows
		// the one exchange.
		Intent success = shadowOf(order).getNextStartedActivity();
		assertEquals("3", success.getStringExtra("type"));

		TTExchangeSuccessActivity done = Robolectric.buildActivity(TTExchangeSuccessActivity.class, success).setup().get();
		done.findViewById(R.id.btn_myexchange).performClick();
		Intent records = shadowOf(done).getNextStartedActivity();
		assertEquals("3", records.getStringExtra("type"));
		TTMyExchangeActivity mine = Robolectric.buildActivity(TTMyExchangeActivity.class, records).setup().get();
		ListView list = list(mine, R.id.list_pay_attention);
		waitFor("my exchanges", () -> list.getAdapter().getCount() == 1);

		// A second success screen is built from the same intent. Its "more gifts" button sets the
		// static Constants.isCloseExchange.
		done = Robolectric.buildActivity(TTExchangeSuccessActivity.class, success).setup().get();
		done.findViewById(R.id.btn_moregift).performClick();
		assertTrue(Constants.isCloseExchange);
	}

	@Test
	public void aPremiumGiftsCashIsPaidThroughWeChatAndNothingIsHandedOverUnpaid() throws Exception {
		account.addPoints(150, "1", "消费获得", "");
		PaymentOrderActivity order = Robolectric.buildActivity(PaymentOrderActivity.class, gift("2")).setup().get();
		order.findViewById(R.id.btn_order_submit).performClick();
		waitFor("the order", order::isFinishing);
		Intent wechat = shadowOf(order).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		// isPremium is static. It is set while the WeChat payment is pending, and
		// WXPayEntryActivity clears it and moves on to TTMyLifeNewActivity.
		assertTrue(Constants.isPremium);
		WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
		assertEquals(TTMyLifeNewActivity.class.getName(), shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Constants.isPremium);
		// Nothing is taken or handed over before payment. Points stay at 150, stock stays at 20
		// and there are no records. The order stays unpaid with a cash amount of 19.9.
		assertEquals(150, account.usablePoint);
		assertEquals(20, server.giftById("2").getInt("numCur"));
		assertTrue(account.records("2").isEmpty());
		assertEquals("待支付", account.orders.get(0).getString("orderStatRemark"));
		assertEquals("19.9", account.orders.get(0).getString("realMon"));
	}

	@Test
	public void anOrderIsRefusedWhenPointsOrStockAreShort() throws Exception {
		// 50 points is short of gift 3's 100, so the order is refused. After crediting 500 and
		// emptying the stock it is refused for stock instead, and the balance stays at 550.
		account.addPoints(50, "1", "消费获得", "");
		PaymentOrderActivity order = Robolectric.buildActivity(PaymentOrderActivity.class, gift("3")).setup().get();
		order.findViewById(R.id.btn_order_submit).performClick();
		waitFor("the refusal", () -> "宝龙币不足".equals(ShadowToast.getTextOfLatestToast()));
		account.addPoints(500, "1", "消费获得", "");
		server.giftById("3").put("numCur", 0);
		order.findViewById(R.id.btn_order_submit).performClick();
		waitFor("the refusal", () -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(550, account.usablePoint);
	}

	@Test
	public void aGiftDrawChargesEachScratchAndRefusesAnotherWhenTheBalanceIsShort() throws Exception {
		account.addPoints(15, "1", "消费获得", "");
		// LotteryActivity is given the balance through this static field, so it is set to match
		// the 15 credited.
		TTPersonCenterNew2.MyScore = 15;
		// A winRate of 1 makes the stub server award a prize on every draw.
		server.winRate = 1;
		LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class, gift("1")).setup().visible().get();
		// A touch down on the scratch view starts the draw. Each scratch costs 10, so 15 − 10 = 5,
		// the stock falls from 50 to 49, and one record of score 10 is kept.
		touch(lottery.findViewById(R.id.ev_lottery), MotionEvent.ACTION_DOWN, 20);
		waitFor("the prize", () -> lottery.findViewById(R.id.rl_lottery_success).getVisibility() == View.VISIBLE);
		assertEquals(5, account.usablePoint);
		assertEquals("5", text(lottery, R.id.tv_lottery_current_score));
		assertEquals(49, server.giftById("1").getInt("numCur"));
		assertEquals(10, account.records("1").get(0).getInt("score"));
		// With 5 left, a second scratch is refused at once with a toast, so no wait is needed.
		lottery.findViewById(R.id.btn_lottery_again).performClick();
		assertEquals("滴币不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDailyDrawIsFreeOnceThenChargedAndItsPrizeIsAmongMyCouponsAndGifts() throws Exception {
		account.addPoints(30, "1", "消费获得", "");
		// A winRate of 0 makes the first, free daily draw lose, and the balance stays at 30.
		server.winRate = 0;
		LotteryActivityNew lottery = Robolectric.buildActivity(LotteryActivityNew.class).setup().visible().get();
		waitFor("the balance", () -> text(lottery, R.id.tv_lottery_current_score).equals("30"));
		touch(lottery.findViewById(R.id.ev_lottery), MotionEvent.ACTION_DOWN, 20);
		waitFor("no prize", () -> lottery.findViewById(R.id.rl_lottery_failure).getVisibility() == View.VISIBLE);
		assertEquals(30, account.usablePoint);

		server.winRate = 1;
		// The next draw is charged 10, leaving 30 − 10 = 20, and with winRate 1 it wins a coupon.
		lottery.findViewById(R.id.btn_lottery_again).performClick();
		touch(lottery.findViewById(R.id.ev_lottery), MotionEvent.ACTION_DOWN, 20);
		waitFor("the prize", () -> lottery.findViewById(R.id.rl_lottery_success).getVisibility() == View.VISIBLE);
		assertEquals(20, account.usablePoint);
		assertEquals("20", text(lottery, R.id.tv_lottery_current_score));
		assertEquals("十元代金券", text(lottery, R.id.tv_lottery_text));
		// Building TTMyLifeNewActivity loads the user's coupons into DataCache.userTicketCahche,
		// where the prize appears.
		Robolectric.buildActivity(TTMyLifeNewActivity.class).setup();
		waitFor("the prize among my coupons", () -> DataCache.userTicketCahche.size() == 1);
		assertEquals("十元代金券", DataCache.userTicketCahche.get(0).getTicketName());

		lottery.findViewById(R.id.btn_lottery_list).performClick();
		Intent records = shadowOf(lottery).getNextStartedActivity();
		TTMyExchangeActivity mine = Robolectric.buildActivity(TTMyExchangeActivity.class, records).setup().get();
		waitFor("my gifts", () -> list(mine, R.id.list_pay_attention).getAdapter().getCount() == 1);
	}

	@Test
	public void myRecordsPageInAndStopAtTheLastPage() throws Exception {
		for (int i = 0; i < 12; i++) {
			// Twelve type-4 records are written straight into the account, so page 1 shows 10 rows
			// and page 2 brings the total to 12.
			account.records("4").add(new JSONObject().put("name", "礼品" + i).put("icon", "").put("score", 10).put("date", "2026-12-01"));
		}
		TTMyExchangeActivity mine = Robolectric.buildActivity(TTMyExchangeActivity.class,
				new Intent().putExtra("type", "4")).setup().visible().get();
		ListView list = list(mine, R.id.list_pay_attention);
		waitFor("page 1", () -> list.getAdapter().getCount() == 10);
		list.setSelection(9);
		waitFor("page 2", () -> list.getAdapter().getCount() == 12);
		// Selecting the last row after the final page, then sleeping and idling the looper, gives
		// any further request time to land. The count must stay at 12.
		list.setSelection(11);
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(12, list.getAdapter().getCount());
	}
}
