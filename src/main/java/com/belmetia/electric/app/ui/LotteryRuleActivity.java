/*
 * Shows the static lottery_rule layout with no extras, listeners or requests.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 抽奖规则
 */
public class LotteryRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_rule);
	}
}
