/*
 * Drives RegisterActivityNew against the stub server. The tests cover phone sign-up with an SMS
 * code and email sign-up with the extra profile fields the server may require. They also cover
 * refusals for an account already taken, a wrong or missing code, an empty real name and an
 * unticked agreement. open() waits until the activity's isNeedCode and isNeedSb flags match the
 * server's needCode and needSb, so a test must set server.needSb before calling it. type, submit
 * and registerByPhone are the shared steps used to fill in and send the form.
 */
package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;
import com.belmetia.electric.app.cache.DataCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityNewTest extends ServerTestBase {

	private RegisterActivityNew open() throws InterruptedException {
		final RegisterActivityNew activity = Robolectric.buildActivity(RegisterActivityNew.class).setup().get();
		// The activity reads these flags from the server after it starts. Waiting keeps the form's
		// mode from changing under the typing that follows.
		waitFor("isNeedVerify", () -> activity.isNeedCode == server.needCode && activity.isNeedSb == server.needSb);
		return activity;
	}

	private void type(RegisterActivityNew activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private void submit(RegisterActivityNew activity, boolean agree) {
		((CheckBox) activity.findViewById(R.id.cb_reg_agreement)).setChecked(agree);
		// The agreement box is set before the click because submit checks it.
		activity.findViewById(R.id.tv_reg_submit).performClick();
	}

	/** Registers by phone with the code the server sent, or with a wrong one. */
	private RegisterActivityNew registerByPhone(String mobile, boolean useSentCode) throws InterruptedException {
		RegisterActivityNew activity = open();
		type(activity, R.id.et_phoneNumber, mobile);
		type(activity, R.id.et_password, "secret");
		activity.findViewById(R.id.btn_get_ident_code).performClick();
		// The stub records each code it sends in server.smsCodes, keyed by mobile number, so the
		// helper can type the real code or "wrong".
		waitFor("the SMS code", () -> server.smsCodes.containsKey(mobile));
		type(activity, R.id.et_identifying_code, useSentCode ? server.smsCodes.get(mobile) : "wrong");
		submit(activity, true);
		// Waits for either outcome: the activity finishing on success, or the wrong-code toast.
		waitFor("the reply", () -> activity.isFinishing() || "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		return activity;
	}

	@Test
	public void registersByPhoneWithTheSmsCodeThenLogsInAndOffersTheDailyDraw() throws Exception {
		RegisterActivityNew activity = registerByPhone("13800000001", true);

		assertEquals("13800000001", DataCache.UserDataCache.get(0).getMobile());
		// After success the cache holds the new user with the TGC the server gave that account.
		assertEquals(server.account("13800000001").tgc, DataCache.UserDataCache.get(0).getTGC());
		// The draw check runs after login and then starts LotteryActivityNew.
		waitFor("the draw check", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LotteryActivityNew.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void registersByEmailWithRealNameSexAndBirthdayWhenAsked() throws Exception {
		server.needSb = true;
		RegisterActivityNew activity = open();
		activity.findViewById(R.id.btn_reg_byMail).performClick();
		// Mail mode hides the SMS code row.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_code).getVisibility());
		type(activity, R.id.et_email, "li@example.com");
		type(activity, R.id.et_password, "secret");
		type(activity, R.id.et_rel_name, "李雷");
		activity.findViewById(R.id.tv_usersex_woman).performClick();
		type(activity, R.id.et_brithday, "1990-01-02");
		submit(activity, true);
		waitFor("the login", () -> activity.isFinishing());

		assertEquals("li@example.com", DataCache.UserDataCache.get(0).getEmail());
		// Choosing woman is stored as sex "2".
		assertEquals("2", DataCache.UserDataCache.get(0).getSex());
		assertEquals("1990-01-02", DataCache.UserDataCache.get(0).getBirthday());
	}

	@Test
	public void refusesADuplicateAccountAndAWrongSmsCode() throws Exception {
		registerByPhone("13800000002", true);
		// Logs the first user out and plants the known code "1111". The second attempt then passes
		// the code check and reaches the duplicate-account refusal.
		DataCache.UserDataCache.clear();
		// Resetting the toasts makes the wait below see only the new toast.
		ShadowToast.reset();
		server.smsCodes.put("13800000002", "1111");
		RegisterActivityNew activity = open();
		type(activity, R.id.et_phoneNumber, "13800000002");
		type(activity, R.id.et_password, "other");
		type(activity, R.id.et_identifying_code, "1111");
		submit(activity, true);
		waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该账号已注册", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		registerByPhone("13800000003", false);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code leaves nobody logged in and creates no account.
		assertTrue(DataCache.UserDataCache.isEmpty());
		assertNull(server.account("13800000003"));
	}

	@Test
	public void asksForTheSmsCodeWhenItIsNeededAndEmpty() throws Exception {
		RegisterActivityNew activity = open();
		type(activity, R.id.et_phoneNumber, "13800000004");
		type(activity, R.id.et_password, "secret");
		submit(activity, true);
		// A missing code is refused before any request, so the toast is already there and no
		// progress dialog was opened.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void mailModeChecksTheRequiredFieldsAndTheAgreementWithoutALeftOverDialog() throws Exception {
		server.needSb = true;
		RegisterActivityNew activity = open();
		activity.findViewById(R.id.btn_reg_byMail).performClick();
		type(activity, R.id.et_email, "han@example.com");
		type(activity, R.id.et_password, "secret");
		submit(activity, true);
		// The first submit has no real name and is refused. The second has all fields but an
		// unticked agreement, and it must leave no dialog showing and create no account.
		assertEquals("抱歉,真实姓名不能为空！", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.et_rel_name, "韩梅梅");
		type(activity, R.id.et_brithday, "1991-03-04");
		submit(activity, false);
		assertEquals("您没有勾选注册协议！", ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog != null && dialog.isShowing());
		assertNull(server.account("han@example.com"));
	}
}
