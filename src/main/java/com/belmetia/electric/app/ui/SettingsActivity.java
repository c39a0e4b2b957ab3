/*
 * Settings screen whose only wired action is logout: it clears the cached user and the saved icon,
 * then finishes with result code 233 so the caller can close too.
 */
package com.belmetia.electric.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 设置：退出登录后返回233，调用它的界面随之关闭
 */
public class SettingsActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		DataCache.UserDataCache.clear();
		Constants.userIcon = null;
		// commit writes synchronously, so the stored icon is already removed before the caller
		// handles 233.
		getSharedPreferences("powerlongshare", Context.MODE_PRIVATE).edit().remove("userIcon").commit();
		setResult(233);
		finish();
	}
}
