/*
 * Each cached element becomes one row using the platform's single-line item layout; the adapter is
 * built once in onCreate and nothing here refreshes it.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 影片排期：列出DataCache.FilmScheduleCache
 */
public class FilmScheduleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, DataCache.FilmScheduleCache));
	}
}
