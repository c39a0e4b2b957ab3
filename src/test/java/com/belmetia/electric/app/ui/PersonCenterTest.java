/*
 * Runs the personal-centre screens (TTPersonCenterNew and TTPersonCenterNew2) under Robolectric
 * against the stub mall server from ServerTestBase. The tests check the points balance, the gift
 * list and its paging, where each header row leads, how scanned codes are routed, coupon claiming
 * and the message list. Before each test one account is logged in with 150 points, the cached
 * nickname is set and Constants.mallId is pinned to 1, so every test starts from the same shared
 * state. The helpers unwrap the gift adapter, read a view's text and name the next started
 * activity. scan() feeds a chosen code back as a capture result.
 */
package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.stub.MallServer;
import com.scanning.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class PersonCenterTest extends ServerTestBase {

	/**
	 * The stub server's account that is logged in before each test; the coupon test reads its
	 * tickets list.
	 */
	private MallServer.Account account;

	@Before
	public void user() {
		account = loggedIn("13500000001");
		// The 150 credited here is the balance that the first two tests wait to see in tv_redeem.
		account.addPoints(150, "1", "消费", "");
		DataCache.UserDataCache.get(0).setNickname("小李");
		// Constants.mallId is static, so it is reset for every test. The scan test treats mall=1
		// as the current mall and mall=7 as a different one.
		Constants.mallId = 1;
	}

	/**
	 * Returns the gift rows' own adapter. If the list has wrapped it in a HeaderViewListAdapter
	 * for header or footer views, it is unwrapped so that counts and positions below cover gifts
	 * only.
	 */
	private ListAdapter gifts(Activity activity) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_pointexchange)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity pops the recorded intent, so each call sees the next start in turn.
	 * It returns null when nothing further was started.
	 */
	private String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void showsPointsNameAndTheLotteryPremiumAndDirectGifts() throws Exception {
		TTPersonCenterNew2 centre = Robolectric.buildActivity(TTPersonCenterNew2.class).setup().get();
		// The server's default gifts give three rows, and row 0 is the lottery gift that the next
		// lines open.
		waitFor("points and gifts", () -> text(centre, R.id.tv_redeem).equals("150") && gifts(centre).getCount() == 3);
		assertEquals("小李", text(centre, R.id.tv_user_name));
		assertTrue(((android.widget.ImageView) centre.findViewById(R.id.profile_touxiang)).getDrawable() != null);
		// The row view is built straight from the adapter, so no layout pass is needed to reach
		// its buttons.
		View lottery = gifts(centre).getView(0, null, null);
		assertEquals("抽奖", ((TextView) lottery.findViewById(R.id.btn_gift_exchange)).getText().toString());
		lottery.findViewById(R.id.rl_exchange).performClick();
		Intent detail = shadowOf(centre).getNextStartedActivity();
		// The detail intent is replayed into a real TTPointExchangeActivity. For a lottery gift
		// its exchange button opens LotteryActivity, not an order.
		TTPointExchangeActivity gift = Robolectric.buildActivity(TTPointExchangeActivity.class, detail).setup().get();
		gift.findViewById(R.id.btn_exchange).performClick();
		assertEquals(LotteryActivity.class.getName(), next(gift));

		centre.findViewById(R.id.rl_person_info).performClick();
		// The profile row is started for a result, so its intent is read from the for-result
		// queue.
		assertEquals(MyProfileActivity.class.getName(), shadowOf(centre).getNextStartedActivityForResult().intent.getComponent().getClassName());
		centre.findViewById(R.id.rl_my_life).performClick();
		assertEquals(TTMyLifeNewActivity.class.getName(), next(centre));
		centre.findViewById(R.id.rl_redeem).performClick();
		assertEquals(TTPointNewActivity.class.getName(), next(centre));
		centre.findViewById(R.id.rl_follow_shop).performClick();
		assertEquals(TTShopInfoNewActivity.class.getName(), next(centre));
		centre.findViewById(R.id.btn_goods).performClick();
		// The goods button opens a screen whose "type" extra is "4".
		assertEquals("4", shadowOf(centre).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void theFirstCentreShowsItsPointsAndAtAPhonesDensityItsNameAndAvatar() throws Exception {
		// visible() attaches the window so that layout runs and the height checked below is
		// measured.
		TTPersonCenterNew centre = Robolectric.buildActivity(TTPersonCenterNew.class).setup().visible().get();
		waitFor("the points", () -> text(centre, R.id.tv_redeem).equals("150"));
		View header = centre.findViewById(R.id.ll_title);
		// The header is 155 dp. At xxhdpi the density is 3, so 155 × 3 = 465 px.
		assertEquals(155 * 3, ((View) header.getParent()).getHeight());
		// An alpha of 255 means the name text and the avatar are drawn fully opaque at this
		// density.
		assertEquals(255, android.graphics.Color.alpha(((TextView) centre.findViewById(R.id.tv_user_name)).getCurrentTextColor()));
		assertEquals(255, ((android.widget.ImageView) centre.findViewById(R.id.profile_touxiang)).getImageAlpha());
		// the points, in the theme colour, stand off the header that is filled in a tint of it
		for (View v = centre.findViewById(R.id.tv_redeem); v.getParent() instanceof View; v = (View) v.getParent()) {
			assertTrue(v != header);
		}
	}

	@Test
	public void theGiftListPagesInAndAGiftOpensWithAllItsExtras() throws Exception {
		// Adds twelve type-3 gifts to the server's defaults so that the list needs a second page.
		for (int i = 0; i < 12; i++) {
			server.addGift("3", "礼品" + i, 20, 5, 0);
		}
		TTPersonCenterNew centre = Robolectric.buildActivity(TTPersonCenterNew.class).setup().visible().get();
		waitFor("page 1", () -> gifts(centre).getCount() >= 8);
		ListView list = ((PullToRefreshListView) centre.findViewById(R.id.list_pointexchange)).getRefreshableView();
		// Selecting the last row scrolls to the list end, which makes the list request the next
		// page.
		list.setSelection(list.getCount() - 1);
		waitFor("page 2", () -> gifts(centre).getCount() == 13);

		centre.findViewById(R.id.btn_exchanged_goods_clone).performClick();
		assertEquals("4", shadowOf(centre).getNextStartedActivity().getStringExtra("type"));
		// Puts the third gift at the top. Idling the main looper lets the list lay out, so child 0
		// is that gift's row.
		list.setSelection(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.getChildAt(0).findViewById(R.id.btn_gift_exchange).performClick();
		Intent detail = shadowOf(centre).getNextStartedActivity();
		assertEquals(TTPointExchangeActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("type"));
		// The extras mix types: num is an int, while score and price are strings, and each must be
		// read with the matching getter.
		assertEquals(100, detail.getIntExtra("num", 0));
		assertEquals("100", detail.getStringExtra("score"));
		assertEquals("10", detail.getStringExtra("price"));
	}

	/**
	 * Opens a fresh TTPersonCenterNew2, taps the scan icon and checks that CaptureActivity was
	 * started for a result. It then hands back the given code the way a capture result would.
	 */
	private TTPersonCenterNew2 scan(String code) {
		TTPersonCenterNew2 centre = Robolectric.buildActivity(TTPersonCenterNew2.class).setup().get();
		centre.findViewById(R.id.iv_scan).performClick();
		Intent capture = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		// Pops the plain started-activity queue once, so the next read of it returns what the scan
		// result starts.
		shadowOf(centre).getNextStartedActivity();
		// The code travels in the "RESULT" extra of an OK result.
		shadowOf(centre).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("RESULT", code));
		return centre;
	}

	@Test
	public void routesEachKindOfScannedLink() throws Exception {
		// Redirect links carry type, mall and content parameters. Type 2 opens item detail with
		// content as a long itemId, 5 opens shop detail, 6 opens AskActivity and 9 opens nothing.
		// A mall other than the current one starts nothing but switches Constants.mallId and sets
		// isMallChanged.
		String redirect = Constants.SERVER_IP + "/mobileWeb/mobile/appRedirect.htm?";
		Intent item = shadowOf(scan(redirect + "type=2&mall=1&content=5")).getNextStartedActivity();
		assertEquals(ItemDetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(5, item.getLongExtra("itemId", 0));
		assertEquals(ShopDetailActivityNew.class.getName(), next(scan(redirect + "type=5&mall=1&content=8")));
		assertEquals(AskActivity.class.getName(), next(scan(redirect + "type=6&mall=1&content=0")));
		assertNull(next(scan(redirect + "type=9&mall=1&content=0")));
		assertNull(next(scan(redirect + "type=1&mall=7&content=0")));
		assertEquals(7, Constants.mallId);
		assertTrue(Constants.isMallChanged);

		// A pay link on the app's own server goes to ScanningResultActivity with "&param="
		// appended to it. The same path on another host, or any plain text, goes to
		// ScanningStringResultActivity with the raw string.
		String pay = Constants.SERVER_IP + "/shop/pay.htm?action=3";
		Intent action = shadowOf(scan(pay)).getNextStartedActivity();
		assertEquals(ScanningResultActivity.class.getName(), action.getComponent().getClassName());
		assertTrue(action.getStringExtra("url").startsWith(pay + "&param="));
		Intent foreign = shadowOf(scan("http://shop.example/pay.htm?action=3")).getNextStartedActivity();
		assertEquals(ScanningStringResultActivity.class.getName(), foreign.getComponent().getClassName());
		assertEquals("http://shop.example/pay.htm?action=3", foreign.getStringExtra("url"));
		Intent other = shadowOf(scan("hello")).getNextStartedActivity();
		assertEquals(ScanningStringResultActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("hello", other.getStringExtra("url"));
	}

	@Test
	public void claimsACouponBatchOnceAndAsksALoggedOutUserToLogIn() throws Exception {
		String link = Constants.SERVER_IP + "/mobileWeb/mobile/sendCashTicket.htm?mall=1&batchNO=B001";
		scan(link);
		waitFor("the claim", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// The first scan of the batch adds one ticket. The second is refused by toast and the
		// count stays at 1.
		assertEquals(1, account.tickets.size());
		scan(link);
		waitFor("the refusal", () -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, account.tickets.size());

		// Clearing the user cache logs the user out. The scan icon then opens the login screen and
		// starts no capture.
		DataCache.UserDataCache.clear();
		TTPersonCenterNew2 centre = Robolectric.buildActivity(TTPersonCenterNew2.class).setup().get();
		centre.findViewById(R.id.iv_scan).performClick();
		assertEquals(LoginActivityNew2.class.getName(), next(centre));
	}

	@Test
	public void listsTheUsersMessagesPageByPage() throws Exception {
		for (int i = 0; i < 12; i++) {
			account.notify("积分商城", "消息" + i);
		}
		TTMessageActivity messages = Robolectric.buildActivity(TTMessageActivity.class).setup().visible().get();
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.ptrlv)).getRefreshableView();
		waitFor("page 1", () -> list.getAdapter().getCount() >= 10);
		list.setSelection(9);
		waitFor("page 2", () -> list.getAdapter().getCount() == 12);
		// Page 1 has at least 10 rows, and selecting row 9 loads the rest to reach 12. Row 0 is
		// the last message added, so the newest comes first.
		assertTrue(list.getAdapter().getItem(0).toString().startsWith("积分商城：消息11"));
	}
}
