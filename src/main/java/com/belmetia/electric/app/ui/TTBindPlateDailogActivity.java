/*
 * Notice shown when a plate is already bound to another account; tapping the message closes the
 * screen without returning a result.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 绑定车牌返回40：该车牌已被其他账号绑定
 */
public class TTBindPlateDailogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_text);
		TextView text = (TextView) findViewById(R.id.tv_content);
		text.setText("该车牌已被其他账号绑定，如有疑问请到服务台办理。");
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
