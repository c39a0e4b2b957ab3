/*
 * Shows the static navigation_buy layout and adds no behaviour beyond what BaseActivity provides.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 导航 - 业务
 */
public class BuyActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_buy);
		
	}
}
