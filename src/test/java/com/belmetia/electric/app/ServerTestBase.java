package com.belmetia.electric.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.entity.ProfileEntity;
import com.belmetia.electric.stub.MallServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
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
