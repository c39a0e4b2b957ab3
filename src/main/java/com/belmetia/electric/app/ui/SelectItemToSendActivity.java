/*
 * Shows a fixed caption for choosing a product to send; no list is loaded and nothing is returned
 * to the caller.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 商户选择要发送的商品
 */
public class SelectItemToSendActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_text);
		((TextView) findViewById(R.id.tv_content)).setText("选择商品");
	}
}
