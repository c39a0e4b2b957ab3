package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.DataUtil;
import com.belmetia.electric.app.utils.IntentUtil;

/**
 * 首页：进入各个功能
 */
public class HomeActivityNew extends BaseActivity implements OnClickListener {

	private static final int[] ENTRIES = { R.id.btn_home_login, R.id.btn_home_register, R.id.btn_home_lottery,
			R.id.btn_home_buy, R.id.btn_home_profile };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_new);
		for (int id : ENTRIES) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home_login:
			IntentUtil.start_activity(this, LoginActivityNew2.class);
			break;
		case R.id.btn_home_register:
			IntentUtil.start_activity(this, RegisterActivityNew.class);
			break;
		case R.id.btn_home_lottery:
			IntentUtil.start_activity(this, LotteryActivityNew.class);
			break;
		case R.id.btn_home_buy:
			IntentUtil.start_activity(this, BuyActivity.class);
			break;
		case R.id.btn_home_profile:
			// 未登录时先登录
			IntentUtil.start_activity(this, DataUtil.isUserDataExisted(this) ? MyProfileActivity.class
					: LoginActivityNew2.class);
			break;
		default:
			break;
		}
	}
}
