/*
 * Covers payment-related screens and helpers: asking another person to pay an unpaid order,
 * choosing how to pay for a film ticket, routing the WeChat pay answer by static Constants flags,
 * building and signing an Alipay order string, the share sheet after a login, signing up for an
 * activity and the buy page. Server-backed tests seed the test server and wait for its replies;
 * the rest build activities or call static helpers directly and check result intents, started
 * intents, toasts and dialogs.
 */
package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;
import com.belmetia.electric.app.alipayutils.AlipayUtil;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.ShareInfoEntity;
import com.belmetia.electric.app.utils.ShareUtil;
import com.belmetia.electric.app.wxapi.WXPayEntryActivity;
import com.belmetia.electric.stub.MallServer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentsTest extends ServerTestBase {

	private void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@Test
	public void anUnpaidOrdersDetailAsksSomeoneToPayItWithAPhoneNumberRequired() throws Exception {
		MallServer.Account account = loggedIn("13100000001");
		account.orders.add(new JSONObject().put("id", "7").put("shopName", "保温杯").put("realMon", "19.9")
				.put("orderStatRemark", "待支付").put("payStat", "0").put("leftPayTime", ""));
		TTMyLifeNewActivity life = Robolectric.buildActivity(TTMyLifeNewActivity.class,
				new Intent().putExtra("tab", 1)).setup().visible().get();
		// The history cache fills when the reply arrives; idling the main looper then runs posted
		// work so the pager's page holding the order row exists before it is looked up.
		waitFor("the history", () -> DataCache.MyPayHistoryListCache.size() == 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View row = ((android.support.v4.view.ViewPager) life.findViewById(R.id.vp_content)).findViewById(R.id.get_more);
		row.performClick();
		TTPayHistoryContentActivity detail = Robolectric.buildActivity(TTPayHistoryContentActivity.class,
				shadowOf(life).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.btn_someone_pay).performClick();
		Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The order id is passed to the request screen, which sends it with the phone number and
		// message.
		assertEquals("7", ask.getStringExtra("orderId"));
		SomeoneToPayActivity pay = Robolectric.buildActivity(SomeoneToPayActivity.class, ask).setup().get();
		pay.findViewById(R.id.btn_confrim).performClick();
		// The phone number of the person asked to pay is required.
		assertEquals("代付人电话号码不能为空!", ShadowToast.getTextOfLatestToast());
		type(pay, R.id.et_phone_num, "13900000009");
		type(pay, R.id.et_left_message, "帮我付一下");
		pay.findViewById(R.id.btn_confrim).performClick();
		waitFor("the request", pay::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		// The request screen finishes with result code 4001, and the message is stored on the
		// order's payRequest.
		assertEquals(4001, shadowOf(pay).getResultCode());
		assertEquals("帮我付一下", account.orders.get(0).getJSONObject("payRequest").getString("message"));
	}

	@Test
	public void choosesHowToPayForAFilmTicket() {
		SelectMoviePayTypeActivity online = Robolectric.buildActivity(SelectMoviePayTypeActivity.class).setup().get();
		online.findViewById(R.id.rl_pay_online).performClick();
		// Paying online sets payType 0 on the result and paying at the point of sale sets 4.
		assertEquals(0, shadowOf(online).getResultIntent().getIntExtra("payType", -1));
		SelectMoviePayTypeActivity pos = Robolectric.buildActivity(SelectMoviePayTypeActivity.class).setup().get();
		pos.findViewById(R.id.rl_pay_pos).performClick();
		assertEquals(4, shadowOf(pos).getResultIntent().getIntExtra("payType", -1));
	}

	private Intent payAnswer(Intent answer) {
		// The entry screen finishes at once and starts the next screen, whose intent is returned
		// so the test can check the routing.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		assertTrue(entry.isFinishing());
		return shadowOf(entry).getNextStartedActivity();
	}

	@Test
	public void routesWeChatsPaymentAnswerByTheFlagsAndTreatsNoAnswerAsUnpaid() {
		// An error code of 0 is the paid answer; an intent without the code is handled as unpaid.
		Intent paid = new Intent().putExtra("_wxapi_baseresp_errcode", 0);
		// With isPremium set, a paid answer opens the exchange success screen with type "2" and
		// clears the flag.
		Constants.isPremium = true;
		Intent premium = payAnswer(paid);
		assertEquals(TTExchangeSuccessActivity.class.getName(), premium.getComponent().getClassName());
		assertEquals("2", premium.getStringExtra("type"));
		assertFalse(Constants.isPremium);

		// With both flags set the answer opens tab 2 and clears both; isAllGroupon alone gives tab
		// 0, and with no flag set the tab is 1.
		Constants.isAllGroupon = true;
		Constants.isMovieTicket = true;
		assertEquals(2, payAnswer(paid).getIntExtra("tab", -1));
		assertFalse(Constants.isMovieTicket);
		assertFalse(Constants.isAllGroupon);
		Constants.isAllGroupon = true;
		assertEquals(0, payAnswer(paid).getIntExtra("tab", -1));
		assertEquals(1, payAnswer(paid).getIntExtra("tab", -1));

		Intent unpaid = payAnswer(new Intent());
		assertEquals(TTMyLifeNewActivity.class.getName(), unpaid.getComponent().getClassName());
		assertEquals(1, unpaid.getIntExtra("tab", -1));
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buildsAnAlipayOrderAndSignsItWithTheServersKey() throws Exception {
		// A fresh key pair is made; its private key goes into the "pvk" field in Base64 so the
		// signature can be checked with the public key.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		JSONObject fields = new JSONObject().put("pck", "pub").put("sellerAccount", "seller@mall.example")
				.put("partnerId", "2088").put("subject", "停车费").put("body", "2小时").put("total_fee", "10.00")
				.put("notifyUrl", "http://127.0.0.1/notify").put("serialNum", "SN1")
				.put("pvk", Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP));
		String order = AlipayUtil.getAlipayOrderInfo(fields);
		// The order string starts with the partner, seller and serial number fields, each value in
		// double quotes and joined with &.
		assertTrue(order.startsWith("partner=\"2088\"&seller_id=\"seller@mall.example\"&out_trade_no=\"SN1\""));

		// The test expects RSA_PRIVATE to hold the key taken from "pvk" by getAlipayOrderInfo, so
		// the call order matters: building the order comes first.
		String sign = AlipayUtil.sign(order, AlipayUtil.RSA_PRIVATE);
		// The signature is checked as SHA1withRSA over the UTF-8 bytes of the order, with the
		// signature text decoded from Base64.
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(keys.getPublic());
		verifier.update(order.getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
	}

	@Test
	public void afterAPlainLoginASharesLinkCarriesTheUserAndTheSheetHasDefaultTexts() throws Exception {
		server.addAccount("13100000003", "", "pw");
		logIn("13100000003", "pw");
		// A plain Activity is enough to host the share sheet.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShareInfoEntity info = new ShareInfoEntity();
		info.setUrl("http://www.mall.example/item?id=1");
		ShareUtil.share(info, activity, false);
		// A share without a title is given a default one.
		assertEquals("来自星河商城", info.getTitle());
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		String shown = shadowOf(sheet).getMessage().toString();
		// The message is the title, a newline and the link; since the link already has a query,
		// the user id and share date are joined with &.
		assertTrue(shown, shown.startsWith("来自星河商城\nhttp://www.mall.example/item?id=1&shareUserId="
				+ server.account("13100000003").id + "&shareDate="));
	}

	@Test
	public void signsUpForAnActivityOnceWithNameAndPhoneRequired() throws Exception {
		Intent intent = new Intent().putExtra("activityId", "1");
		SuccessApplyActivity apply = Robolectric.buildActivity(SuccessApplyActivity.class, intent).setup().get();
		// The form appears only after the activity's details arrive, which also show the remarks
		// field and two options.
		waitFor("the form", () -> apply.findViewById(R.id.ll_option).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_remarks).getVisibility());
		assertEquals(2, ((RadioGroup) apply.findViewById(R.id.option_group)).getChildCount());
		apply.findViewById(R.id.btn_ok).performClick();
		assertEquals("您输入的姓名或电话为空，请重新输入", ShadowToast.getTextOfLatestToast());

		type(apply, R.id.et_name, "王芳");
		type(apply, R.id.et_phone, "13100000002");
		((RadioGroup) apply.findViewById(R.id.option_group)).check(1);
		apply.findViewById(R.id.btn_ok).performClick();
		Intent signUp = shadowOf(apply).getNextStartedActivity();
		assertEquals("下午场", signUp.getStringExtra("optionName"));
		// Building SuccessReturnActivity sends the sign-up; the test waits for it on the server
		// and for the activity picture address.
		Robolectric.buildActivity(SuccessReturnActivity.class, signUp).setup().get();
		waitFor("the sign-up", () -> server.signUps.size() == 1 && Constants.activityPicUrl != null);
		assertTrue(fetch(Constants.activityPicUrl).contains("PNG"));
		// A second sign-up with the same data fetches the activity info again but adds no sign-up,
		// and no 报名成功 text is shown.
		SuccessReturnActivity refused = Robolectric.buildActivity(SuccessReturnActivity.class, signUp).setup().get();
		waitFor("the refusal", () -> server.calls.get("getActivityInfo") == 2);
		assertEquals(1, server.signUps.size());
		android.view.ViewGroup shown = (android.view.ViewGroup) refused.findViewById(R.id.imageView).getParent();
		for (int i = 0; i < shown.getChildCount(); i++) {
			assertFalse(shown.getChildAt(i) instanceof TextView
					&& ((TextView) shown.getChildAt(i)).getText().toString().equals("报名成功"));
		}
	}

	@Test
	public void buyShowsItsPage() {
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
		// The page's first content view is a TextView showing its title.
		View page = ((android.view.ViewGroup) buy.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("业务导航", ((TextView) page).getText().toString());
	}
}
