/*
 * Reads the gift, type, quantity, unit score and unit money from the launching intent, shows the
 * order and its total, and on submit sends mall, user TGC, gift and quantity as one JSON order.
 * The main-thread handler picks the next step from the reply code and the type.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品订单：显示礼品、数量和所需宝龙币，提交后打开兑换成功页；
 * 换购礼品先用微信支付现金部分，支付成功后由WXPayEntryActivity打开成功页
 */
public class PaymentOrderActivity extends BaseActivity implements OnClickListener {

	/**
	 * type must be present, since onCreate and the handler call equals on it; "2" selects the
	 * cash-plus-points path.
	 */
	private String giftPutawayId, type;
	private int num;

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// For type 2, success expects msg.obj to be a JSONObject of payment fields; other
			// successes ignore it.
			if (msg.what == 11 && type.equals("2")) {
				JSONObject order = (JSONObject) msg.obj;
				PayReq req = new PayReq();
				req.appId = order.optString("appid");
				req.partnerId = order.optString("partnerid");
				req.prepayId = order.optString("prepayid");
				req.nonceStr = order.optString("noncestr");
				req.timeStamp = order.optString("timestamp");
				req.packageValue = order.optString("package");
				req.sign = order.optString("sign");
				Constants.isPremium = true;
				// The WeChat API is created with the appid taken from the reply; sendReq only
				// hands off to WeChat, and this screen finishes at once.
				WXAPIFactory.createWXAPI(PaymentOrderActivity.this, req.appId).sendReq(req);
				finish();
			} else if (msg.what == 11) {
				// The static flag is set before the success page starts.
				TTPersonCenterNew2.isExchange = true;
				Intent intent = new Intent(PaymentOrderActivity.this, TTExchangeSuccessActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
				// Only this branch returns RESULT_OK; the cash path finishes without setting a
				// result.
				setResult(RESULT_OK);
				finish();
			} else {
				// Error replies must carry a String in msg.obj.
				showCustomToast((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_order);
		Intent intent = getIntent();
		giftPutawayId = intent.getStringExtra("giftPutawayId");
		type = intent.getStringExtra("type");
		// Defaults to one item when the extra is missing.
		num = intent.getIntExtra("num", 1);
		// The score extra must be numeric text; null or other text throws. Totals multiply by num:
		// score 300 and num 2 show 600, money 12.5 and num 2 show 25.0.
		int score = Integer.parseInt(intent.getStringExtra("score"));
		double money = intent.getDoubleExtra("money", 0);
		((TextView) findViewById(R.id.tv_order_gift)).setText(intent.getStringExtra("shelveName") + "  "
				+ intent.getStringExtra("place"));
		((TextView) findViewById(R.id.tv_order_num)).setText("数量: " + num);
		((TextView) findViewById(R.id.tv_order_cost)).setText("合计: " + score * num + "宝龙币"
				+ (type.equals("2") ? " + " + money * num + "元" : ""));
		findViewById(R.id.btn_order_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			// TGC is added only when a user is cached; otherwise the order carries mall, gift and
			// quantity only.
			if (DataCache.UserDataCache.size() > 0) {
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			obj.put("giftPutawayId", giftPutawayId);
			// Sends the quantity taken from the intent, the same one shown on screen.
			obj.put("num", num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoadingDialog("请求提交中…");
		// Each click sends a new order after showing the loading dialog.
		HttpUtil.submitGiftOrder(this, obj.toString(), mServerConnectionHandler);
	}
}
