/*
 * Rule page: loads the url extra into the web_view layout exactly as TTShowWebViewActivity does.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 规则网页
 */
public class TTShowWebViewRule extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("url"));
	}
}
