/*
 * Displays the static service_agreement layout; all of the agreement text lives in that layout
 * resource.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 注册服务协议
 */
public class ServiceAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_agreement);
	}
}
