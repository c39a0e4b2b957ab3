/*
 * Robolectric tests for LoginActivityNew2 against the stub server. The helper types an account and
 * password, clicks login and waits for the answer toast; the tests then check the toast text,
 * whether the screen finishes and what DataCache.UserDataCache holds.
 */
package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;
import com.belmetia.electric.app.cache.DataCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityNew2Test extends ServerTestBase {

	private LoginActivityNew2 login(String account, String pwd) throws InterruptedException {
		LoginActivityNew2 activity = Robolectric.buildActivity(LoginActivityNew2.class).setup().get();
		((TextView) activity.findViewById(R.id.et_account)).setText(account);
		((TextView) activity.findViewById(R.id.et_password)).setText(pwd);
		activity.findViewById(R.id.btn_login).performClick();
		// Any toast counts as the server's answer, so the toast text is left for the test to
		// check.
		waitFor("the reply", () -> ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void logsInAndKeepsTheUser() throws Exception {
		server.addAccount("13900000001", "", "pw1");
		LoginActivityNew2 activity = login("13900000001", "pw1");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// After a login the cached user holds the same tgc the server issued to the account.
		assertEquals(server.account("13900000001").tgc, DataCache.UserDataCache.get(0).getTGC());
	}

	@Test
	public void refusesAWrongPassword() throws Exception {
		server.addAccount("13900000002", "", "pw2");
		LoginActivityNew2 activity = login("13900000002", "nope");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A refused login leaves the user cache empty.
		assertTrue(DataCache.UserDataCache.isEmpty());
	}
}
