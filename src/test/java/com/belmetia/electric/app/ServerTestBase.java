package com.belmetia.electric.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.ProfileEntity;
import com.belmetia.electric.app.ui.LoginActivityNew2;
import com.belmetia.electric.stub.MallServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against a fresh replacement server, with no user logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected MallServer server;

	@Before
	public void startServer() throws Exception {
		server = new MallServer();
		// a fresh process: every cache empty
		for (Field field : DataCache.class.getFields()) {
			if (List.class.isAssignableFrom(field.getType())) {
				((List<?>) field.get(null)).clear();
			} else if (field.getType() == int.class) {
				field.setInt(null, 0);
			}
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A user who has an account and is logged in, as after LoginActivityNew2. */
	protected MallServer.Account loggedIn(String mobile) {
		MallServer.Account account = server.addAccount(mobile, "", "pw");
		account.tgc = "tgc-" + mobile;
		ProfileEntity user = new ProfileEntity();
		user.setTGC(account.tgc);
		user.setMobile(mobile);
		user.setUsername(mobile);
		user.setNickname("");
		user.setRealname("");
		user.setSex("");
		user.setCardNumber("");
		DataCache.UserDataCache.add(user);
		return account;
	}

	/** Logs in through the login screen, as a user does. */
	protected void logIn(String mobile, String pwd) throws InterruptedException {
		LoginActivityNew2 login = Robolectric.buildActivity(LoginActivityNew2.class).setup().get();
		((TextView) login.findViewById(R.id.et_account)).setText(mobile);
		((TextView) login.findViewById(R.id.et_password)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		waitFor("the login", login::isFinishing);
	}

	/** What the server answers at an address the app opens (a page or a picture), as text. */
	protected static String fetch(String url) throws java.io.IOException {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A step of a test that may wait or throw. */
	protected interface Step {
		void run() throws Exception;
	}

	/** Runs a step while the server can't be reached, as on a network failure. */
	protected static void unreachable(Step step) throws Exception {
		String address = Constants.SERVER_IP;
		Constants.SERVER_IP = "http://127.0.0.1:1";
		try {
			step.run();
		} finally {
			Constants.SERVER_IP = address;
		}
	}

	/** Runs the main looper until the condition holds, as the app's replies arrive. */
	protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
