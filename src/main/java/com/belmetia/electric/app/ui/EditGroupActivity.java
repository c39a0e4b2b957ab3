/*
 * Shows the groupName extra above the groupId extra on two lines; both are read as strings, so a
 * missing or non-string extra prints null.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 群组信息：名称和编号
 */
public class EditGroupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_text);
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("groupName") + "\n群组 "
				+ getIntent().getStringExtra("groupId"));
	}
}
