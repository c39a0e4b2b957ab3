/*
 * Collects a payer's phone number and an optional message, then sends a pay-on-behalf request
 * through HttpUtil.applyToPay. The reply comes back to mHandler. The confirm button rejects an
 * empty phone field; otherwise it shows a loading dialog and sends the JSON built by getParam.
 * mHandler dismisses the dialog for any message, shows a failure toast for codes 1 and 2, and on
 * 11 shows a success toast, sets result 4001 and closes.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.ui.adapter.AdapterOrders;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SomeoneToPayActivity extends BaseActivity {
	private ImageView mIvReturn;
	private Button mBtnConfrim;
	private EditText mEtPhoneNum;// 代付人电话号码
	private EditText mEtLeftMsg;// 留言

	private String orderId = "";
	/**
	 * Every message, including unknown what codes, first dismisses the loading dialog opened in
	 * the confirm click, so any reply clears it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {

			case 1:
			case 2:
				ToastUtil.showExceptionTips(SomeoneToPayActivity.this, "申请失败");
				break;
			case 11: // 代付申请成功

				ToastUtil.showExceptionTips(SomeoneToPayActivity.this, "申请成功");

				// Result code 4001 tells the launching activity the request succeeded; it is set
				// before finish so the caller receives it.
				setResult(4001);
				finish();

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.someone_topay_layout);
		// Clears the shared static payment flag as soon as this screen opens, before any request
		// is made.
		Constants.isNeedToPay = false;

		// Starting this activity without extras throws here, since getExtras() is dereferenced
		// directly.
		orderId = getIntent().getExtras().getString("orderId");

		mIvReturn = (ImageView) findViewById(R.id.iv_return);
		mBtnConfrim = (Button) findViewById(R.id.btn_confrim);
		mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		mEtLeftMsg = (EditText) findViewById(R.id.et_left_message);

		mBtnConfrim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only an exactly empty field is rejected; whitespace or any other text is sent as
				// the phone number.
				if (mEtPhoneNum.getText().toString().equals("")) {
					ToastUtil
							.showExceptionTips(SomeoneToPayActivity.this,
									"代付人电话号码不能为空!");
				} else {
					showLoadingDialog("正在申请");
					HttpUtil.applyToPay(SomeoneToPayActivity.this, mHandler,
							getParam());
				}

			}
		});

		mIvReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SomeoneToPayActivity.this.finish();
			}
		});

	}

	/**
	 * Request params include: mall:商场编码 orderId:订单Id generationMessage:留言
	 * generationMobile:代付人手机号码 TGC:从登录返回的响应参数中获取
	 * 
	 * @return the request params as a JSON string
	 */
	private String getParam() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("mall", Constants.mallId);
			jsonParams.put("orderId", AdapterOrders.currentClickOrderId);
			jsonParams.put("generationMessage", mEtLeftMsg.getText().toString());
			jsonParams
					.put("generationMobile", mEtPhoneNum.getText().toString());

			// TGC is added only when a cached user exists; with an empty cache the request goes
			// out without it.
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}

		} catch (JSONException e) {
			// A JSONException is only printed, so the returned string holds whichever keys were
			// put before the failure.
			e.printStackTrace();
		}
		return jsonParams.toString();
	}
}
