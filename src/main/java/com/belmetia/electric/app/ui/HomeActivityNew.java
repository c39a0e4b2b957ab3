/*
 * Home screen routing each button to another screen. Thirteen buttons are matched by position
 * against a parallel array of screens, and those from a fixed index onward open login instead when
 * no user data exists. Two further buttons are handled separately because each passes an extra,
 * and the ask button also checks for a user.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.DataUtil;
import com.belmetia.electric.app.utils.IntentUtil;

import org.apache.http.message.BasicNameValuePair;

/**
 * 首页：进入各个功能
 */
public class HomeActivityNew extends BaseActivity implements OnClickListener {

	/** 入口和它打开的界面，一一对应 */
	private static final int[] ENTRIES = { R.id.btn_home_login, R.id.btn_home_register, R.id.btn_home_lottery,
			R.id.btn_home_buy, R.id.btn_home_mall_nav, R.id.btn_home_map, R.id.btn_home_person_center2, R.id.btn_home_person_center, R.id.btn_home_life,
			R.id.btn_home_point_new, R.id.btn_home_point, R.id.btn_home_parking,
			R.id.btn_home_car_owner };
	/**
	 * Entry i opens SCREENS[i], so adding a screen means inserting at the same index in both
	 * arrays. With the threshold at 6, entries 0 to 5 (login through map) always open, and the
	 * personal-center entry at index 6 and later need a user.
	 */
	private static final Class<?>[] SCREENS = { LoginActivityNew2.class, RegisterActivityNew.class,
			LotteryActivityNew.class, BuyActivity.class, AllTypeMenuActivity.class, TTShowMapActivity.class,
			TTPersonCenterNew2.class,
			TTPersonCenterNew.class, TTMyLifeNewActivity.class, TTPointNewActivity.class, TTPointActivity.class,
			TTNoBindCarActivity.class, TTParkingCarUserInfoActivity.class };
	/** 从这个入口起需要登录，未登录时先打开登录 */
	private static final int FIRST_FOR_USER = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_new);
		for (int id : ENTRIES) {
			findViewById(id).setOnClickListener(this);
		}
		// Apply and ask are outside the arrays because each passes an extra.
		findViewById(R.id.btn_home_apply).setOnClickListener(this);
		findViewById(R.id.btn_home_ask).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_home_apply) {
			IntentUtil.start_activity(this, SuccessApplyActivity.class, new BasicNameValuePair("activityId", "1"));
		} else if (v.getId() == R.id.btn_home_ask) {
			// The groupId extra is passed to whichever screen opens, login included.
			IntentUtil.start_activity(this, DataUtil.isUserDataExisted(this) ? AskDetailNew2Activity.class
					: LoginActivityNew2.class, new BasicNameValuePair("groupId", "1"));
		}
		// The loop also runs for apply and ask clicks; their ids match no entry, so nothing more
		// starts.
		for (int i = 0; i < ENTRIES.length; i++) {
			if (ENTRIES[i] == v.getId()) {
				// The condition is (i < 6 or user exists): entry 8 without a user opens login,
				// entry 3 opens its screen regardless.
				IntentUtil.start_activity(this, i < FIRST_FOR_USER || DataUtil.isUserDataExisted(this) ? SCREENS[i]
						: LoginActivityNew2.class);
			}
		}
	}
}
