/*
 * Shows a result screen whose picture and texts depend on the "type" extra: "1" shows the
 * participation layout, "2" and every other value show the exchange layout with different
 * headings. The back image, back background and title close the screen. "My exchange" opens
 * TTMyExchangeActivity, passing the same type, and "more gifts" sets Constants.isCloseExchange
 * before closing.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.IntentUtil;

import org.apache.http.message.BasicNameValuePair;

public class TTExchangeSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rlTitle;
	private ImageView ivBackBg;
	private ImageView ivBack;
	private LinearLayout llGiftExchangeSucceed;
	private ImageView ivExchangeSucceed;
	private TextView tvExchangeStatus1;
	private TextView tvExchangeStatus2;
	private TextView tvExchangeStatus3;
	private TextView tvExchangeStatus4;
	private Button btnMyExchange;
	private Button btnMoreGift;
	/**
	 * initData overwrites this default with the "type" extra before it is read.
	 */
	private String strType = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_exchange_success);
		initView();
		initData();
	}

	private void initView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		rlTitle.setOnClickListener(this);
		ivBackBg = (ImageView) findViewById(R.id.iv_back_bg);
		// Hidden by default; only the type "2" branch and the else branch make it visible again.
		ivBackBg.setVisibility(View.GONE);
		ivBackBg.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		llGiftExchangeSucceed = (LinearLayout) findViewById(R.id.ll_gift_exchage_succeed);
		ivExchangeSucceed = (ImageView) findViewById(R.id.iv_exchange_succeed);
		tvExchangeStatus1 = (TextView) findViewById(R.id.tv_exchange_status1);
		tvExchangeStatus2 = (TextView) findViewById(R.id.tv_exchange_status2);
		tvExchangeStatus3 = (TextView) findViewById(R.id.tv_exchange_status3);
		tvExchangeStatus4 = (TextView) findViewById(R.id.tv_exchange_status4);
		btnMyExchange = (Button) findViewById(R.id.btn_myexchange);
		btnMyExchange.setOnClickListener(this);
		btnMoreGift = (Button) findViewById(R.id.btn_moregift);
		btnMoreGift.setOnClickListener(this);
	}

	private void initData() {
		strType = getIntent().getStringExtra("type");
		// Type "1" never touches ivBackBg or llGiftExchangeSucceed, so the back background stays
		// hidden as initView left it.
		if (strType.equals("1")) {
			ivExchangeSucceed.setImageResource(R.drawable.prize_succeed);
			tvExchangeStatus1.setText("参与成功");
			tvExchangeStatus2.setVisibility(View.GONE);
			tvExchangeStatus3.setVisibility(View.VISIBLE);
			tvExchangeStatus4.setVisibility(View.VISIBLE);
		} else if (strType.equals("2")) {
			ivBackBg.setVisibility(View.VISIBLE);
			llGiftExchangeSucceed.setVisibility(View.VISIBLE);
			ivExchangeSucceed.setImageResource(R.drawable.exchange_succeed);
			tvExchangeStatus2.setVisibility(View.VISIBLE);
			tvExchangeStatus1.setText("换购成功");
		} else {
			ivBackBg.setVisibility(View.VISIBLE);
			llGiftExchangeSucceed.setVisibility(View.VISIBLE);
			ivExchangeSucceed.setImageResource(R.drawable.exchange_succeed);
			tvExchangeStatus2.setVisibility(View.VISIBLE);
			tvExchangeStatus1.setText("兑换成功");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All three back targets fall through to the same finish.
		case R.id.iv_back:
		case R.id.rl_title:
		case R.id.iv_back_bg:
			finish();
			break;
		case R.id.btn_myexchange:
			// Forwards the type this screen was opened with, as a name and value pair.
			BasicNameValuePair type = new BasicNameValuePair("type", strType);
			IntentUtil.start_activity(this, TTMyExchangeActivity.class, type);
			finish();
			break;
		case R.id.btn_moregift:
			// Sets the shared flag to true before this screen closes.
			Constants.isCloseExchange = true;
			finish();
			break;
		}
	}
}
