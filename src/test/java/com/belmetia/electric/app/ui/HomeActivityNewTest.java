package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityNewTest extends ServerTestBase {

	@Test
	public void eachEntryOpensItsScreen() {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		int[] entries = { R.id.btn_home_login, R.id.btn_home_register, R.id.btn_home_lottery, R.id.btn_home_buy,
				R.id.btn_home_profile };
		Class<?>[] screens = { LoginActivityNew2.class, RegisterActivityNew.class, LotteryActivityNew.class,
				BuyActivity.class, LoginActivityNew2.class };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		loggedIn("13600000001");
		home.findViewById(R.id.btn_home_profile).performClick();
		assertEquals(MyProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
