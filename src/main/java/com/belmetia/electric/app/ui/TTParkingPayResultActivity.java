/*
 * Shows the car number and time handed over by the payment screen, and closes when the confirm
 * text is tapped.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 停车支付结果显示
 */
public class TTParkingPayResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvCarNo;
	private TextView tvTime;
	private TextView tvSure;
	private ImageView ivCar;
	private ImageView ivClose;
	private String carNo;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_parking_pay_result);
		// initView must run first because getData writes into the text views it looks up.
		initView();
		getData();
	}

	private void getData() {
		Intent intent = getIntent();
		// Both extras default to an empty string when absent, so the labels show blank rather than
		// null.
		carNo = intent.getExtras().getString("carNo", "");
		time = intent.getExtras().getString("time", "");
		tvCarNo.setText(carNo);
		tvTime.setText(time);
	}

	private void initView() {
		tvCarNo = (TextView) findViewById(R.id.tv_car_id);
		tvTime = (TextView) findViewById(R.id.tv_park_time);
		tvSure = (TextView) findViewById(R.id.tv_sure);
		ivCar = (ImageView) findViewById(R.id.iv_car);
		// Sex "2" of the cached user, if there is one, swaps in the alternate car image.
		if(!DataCache.UserDataCache.isEmpty() && DataCache.UserDataCache.get(0).getSex().equals("2")){
			ivCar.setImageDrawable(getResources().getDrawable(R.drawable.carwoman));
		}
		tvSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			// Confirming only closes this screen, which returns to whatever started it.
			finish();
			break;
		default:
			break;
		}
	}
}
