/*
 * Lets the user pick a payment type and hands the choice back to the activity that started this
 * one. The online row returns payType 0 and the POS row returns payType 4, both with RESULT_OK.
 * The return icon just closes, which leaves the default cancelled result.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;

public class SelectMoviePayTypeActivity extends BaseActivity {

	private ImageView ivReturn;
	private RelativeLayout rlPayOnline, rlPayPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_pay_type_layout);

		// initialize must run before initListener, because the listeners are attached to the views
		// it looks up and would otherwise hit null fields.
		initialize();
		initListener();

	}

	private void initialize() {
		ivReturn = (ImageView) findViewById(R.id.iv_return);
		rlPayOnline = (RelativeLayout) findViewById(R.id.rl_pay_online);
		rlPayPos = (RelativeLayout) findViewById(R.id.rl_pay_pos);
	}

	private void initListener() {
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SelectMoviePayTypeActivity.this.finish();
			}
		});
		rlPayOnline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
				mIntent.putExtra("payType", 0);
				// The caller tells the two rows apart only by the payType extra in this Intent,
				// read when the result comes back.
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
		rlPayPos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
				mIntent.putExtra("payType", 4);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}

}
