/*
 * Shows one pay record taken from the static TTMyLifeNewActivity.currentPayHistory, which must be
 * set before this screen opens, as a block of order fields followed by one line per item. For a
 * pay state of "0" it shows a button that stores the order id in AdapterOrders.currentClickOrderId
 * and opens SomeoneToPayActivity with request code 4001.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.entity.TTHistoryDetail;
import com.belmetia.electric.app.entity.TTPayHistory;
import com.belmetia.electric.app.ui.adapter.AdapterOrders;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 消费记录详情：TTMyLifeNewActivity.currentPayHistory的订单和明细；待支付的订单可以找人代付
 */
public class TTPayHistoryContentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_pay_history_content);
		final TTPayHistory history = TTMyLifeNewActivity.currentPayHistory;
		StringBuilder text = new StringBuilder();
		text.append(history.getName()).append("\n订单号：").append(history.getOrderNo()).append("\n")
				.append(history.getDate()).append("  ").append(history.getOrderStat()).append("\n实付：")
				.append(history.getPayPrice()).append("元 ").append(history.getPayType()).append("\n");
		// Each item adds a line such as "Tea x2  15元" below the order summary.
		for (TTHistoryDetail item : history.getHistoryDetailList()) {
			text.append("\n").append(item.getItemName()).append(" x").append(item.getBuyNum()).append("  ")
					.append(item.getSalesPrice()).append("元");
		}
		((TextView) findViewById(R.id.tv_content)).setText(text);
		// equals is called on the state, so it must not be null; any other state leaves the button
		// as the layout defines it.
		if (history.getPayState().equals("0")) {
			View someonePay = findViewById(R.id.btn_someone_pay);
			someonePay.setVisibility(View.VISIBLE);
			someonePay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id goes into the shared static field and is also passed as the orderId
					// extra.
					AdapterOrders.currentClickOrderId = history.getId();
					startActivityForResult(new Intent(TTPayHistoryContentActivity.this, SomeoneToPayActivity.class)
							.putExtra("orderId", history.getId()), 4001);
				}
			});
		}
	}
}
