/*
 * Reads a serialized search-history record from the data extra and labels the screen by its type:
 * type 2 shows the shop label, any other value shows the product label.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.domain.DomainSearchHistory;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 搜索：显示搜索的是商品还是店铺
 */
public class SearchBaseActivityNew extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_text);
		// The caller must supply the data extra, since getType is called on it with no null check.
		DomainSearchHistory history = (DomainSearchHistory) getIntent().getSerializableExtra("data");
		((TextView) findViewById(R.id.tv_content)).setText(history.getType() == 2 ? "搜索店铺" : "搜索商品");
	}
}
