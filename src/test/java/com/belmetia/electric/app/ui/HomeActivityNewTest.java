/*
 * One Robolectric test clicks each button of HomeActivityNew and checks which activity is started
 * next. The user's screens are checked twice: the person-centre-2 entry opens the login screen
 * before loggedIn and the personal centre after it.
 */
package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityNewTest extends ServerTestBase {

	private HomeActivityNew home;

	/**
	 * getNextStartedActivity takes the started intent off the queue, so each check sees only its
	 * own click.
	 */
	private void assertOpens(int entry, Class<?> screen) {
		home.findViewById(entry).performClick();
		assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachEntryOpensItsScreenAndTheUsersScreensAskForALoginFirst() {
		home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		assertOpens(R.id.btn_home_login, LoginActivityNew2.class);
		assertOpens(R.id.btn_home_register, RegisterActivityNew.class);
		assertOpens(R.id.btn_home_lottery, LotteryActivityNew.class);
		assertOpens(R.id.btn_home_buy, BuyActivity.class);
		assertOpens(R.id.btn_home_mall_nav, AllTypeMenuActivity.class);
		assertOpens(R.id.btn_home_map, TTShowMapActivity.class);
		assertOpens(R.id.btn_home_person_center2, LoginActivityNew2.class);

		// Every click from here on runs with a user logged in.
		loggedIn("13600000001");
		assertOpens(R.id.btn_home_person_center2, TTPersonCenterNew2.class);
		assertOpens(R.id.btn_home_person_center, TTPersonCenterNew.class);
		assertOpens(R.id.btn_home_life, TTMyLifeNewActivity.class);
		assertOpens(R.id.btn_home_point_new, TTPointNewActivity.class);
		assertOpens(R.id.btn_home_point, TTPointActivity.class);
		assertOpens(R.id.btn_home_parking, TTNoBindCarActivity.class);
		assertOpens(R.id.btn_home_car_owner, TTParkingCarUserInfoActivity.class);
		assertOpens(R.id.btn_home_ask, AskDetailNew2Activity.class);
		home.findViewById(R.id.btn_home_apply).performClick();
		// The apply entry passes its activityId as the string "1".
		assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("activityId"));
	}
}
