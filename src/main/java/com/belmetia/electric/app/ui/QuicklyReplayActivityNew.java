/*
 * Shows a list of stock phrases above a text box, and either a tapped phrase or the typed text
 * goes back to the caller as an OK result under resultKey before the screen closes. Subclasses
 * change phrasesRes and resultKey in their constructor, before onCreate reads them.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 快速回复：选一句常用语或自己输入，以"sendReplayMsg"返回
 */
public class QuicklyReplayActivityNew extends BaseActivity {

	/** 常用语和返回时的参数名 */
	protected int phrasesRes = R.array.quick_replay;
	protected String resultKey = "sendReplayMsg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_phrase);
		final EditText input = (EditText) findViewById(R.id.et_phrase);
		ListView list = (ListView) findViewById(R.id.lv_phrase);
		list.setAdapter(ArrayAdapter.createFromResource(this, phrasesRes, android.R.layout.simple_list_item_1));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				back(parent.getItemAtPosition(position).toString());
			}
		});
		findViewById(R.id.btn_phrase_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty box is still returned, as an empty string.
				back(input.getText().toString());
			}
		});
	}

	/**
	 * Both paths end here, and the result is set before finish so the caller receives it.
	 */
	private void back(String phrase) {
		setResult(RESULT_OK, new Intent().putExtra(resultKey, phrase));
		finish();
	}
}
