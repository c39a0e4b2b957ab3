/*
 * Shows one text line built from the filmId long extra in the shared plain-text layout; a missing
 * extra shows -1.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 影片详情
 */
public class FilmDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_text);
		((TextView) findViewById(R.id.tv_content)).setText("影片 " + getIntent().getLongExtra("filmId", -1));
	}
}
