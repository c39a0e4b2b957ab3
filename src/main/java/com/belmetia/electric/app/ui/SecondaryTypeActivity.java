/*
 * Parses the JSON string in the data extra into categories and lists each category name as a
 * one-line row.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.domain.DomainSearchCategory;
import com.belmetia.electric.app.ui.base.BaseActivity;

import org.json.JSONException;

/**
 * 下级分类：列出"data"中的分类
 */
public class SecondaryTypeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		try {
			// The conversion either returns the whole list or throws before the loop starts, so
			// names are never added partly.
			for (DomainSearchCategory category : DomainSearchCategory.convertJsonToSearCategory(this,
					getIntent().getStringExtra("data"))) {
				adapter.add(category.getCategoryName());
			}
		} catch (JSONException e) {
			// The adapter is still attached below, so malformed data leaves an empty list on
			// screen along with the toast.
			showCustomToast("分类数据有误");
		}
		((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
	}
}
