package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.entity.TTHistoryDetail;
import com.belmetia.electric.app.entity.TTPayHistory;
import com.belmetia.electric.app.ui.base.BaseActivity;

/**
 * 消费记录详情：TTMyLifeNewActivity.currentPayHistory的订单和明细
 */
public class TTPayHistoryContentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_text);
		TTPayHistory history = TTMyLifeNewActivity.currentPayHistory;
		StringBuilder text = new StringBuilder();
		text.append(history.getName()).append("\n订单号：").append(history.getOrderNo()).append("\n")
				.append(history.getDate()).append("  ").append(history.getOrderStat()).append("\n实付：")
				.append(history.getPayPrice()).append("元 ").append(history.getPayType()).append("\n");
		for (TTHistoryDetail item : history.getHistoryDetailList()) {
			text.append("\n").append(item.getItemName()).append(" x").append(item.getBuyNum()).append("  ")
					.append(item.getSalesPrice()).append("元");
		}
		((TextView) findViewById(R.id.tv_content)).setText(text);
	}
}
