/*
 * Runs a daily scratch-card lottery in which the server picks the prize, instead of a gift chosen
 * beforehand. On start it shows 0, and when user data exists it fetches the point balance into
 * nGiftScore through mMyPointHandler. Scratching the EraseView sends a request with only the mall
 * id and the cached TGC. The reply's JSON "code" then selects a message toast, the no-prize panel,
 * or a prize panel filled from the nested "data" object. After the first draw, each later draw
 * takes 10 off the balance shown here, and "again" is allowed only while at least 10 remain.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.DataUtil;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.ImageWorkerTN;
import com.belmetia.electric.app.utils.IntentUtil;
import com.belmetia.electric.app.utils.JSONUtil;
import com.belmetia.electric.app.widget.EraseView;
import com.belmetia.electric.app.widget.RoundImage;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryActivityNew extends BaseActivity implements View.OnClickListener {

	private ImageView iv_close;
	private RelativeLayout rlLottery, rlLotterySuccess, rlLotteryFailure;
	private TextView tvLotteryCurrentScore, tvLotteryScore, tvLotteryText, tvLotteryRule;
	private RoundImage ivLotteryLogo;

	private LinearLayout llLotteryBtn;
	private Button btnLotteryList, btnLotteryAgain;

	private ImageWorkerTN mIwTN;
	private EraseView mEraseView;

	private String giftPutawayId = "";
	private String icon = "";
	private String shelveName = "";
	private String numCur = "";
	private String price = "";
	private String description = "";
	/**
	 * Despite its name, it holds the user's point balance text from the point reply, not a gift
	 * cost.
	 */
	private String giftScore = "";
	/**
	 * Local balance as an int, checked against 10 before a redraw and reduced by 10 after each
	 * draw except the first.
	 */
	private int nGiftScore = 0;
	private int lotteryStatus = 0;

	/**
	 * Cleared after the first counted result, so that draw is not deducted locally and later ones
	 * are.
	 */
	private boolean isFirstLottery = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_layout_new);
		initView();
		initData();
	}

	private void initView() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);

		mIwTN = new ImageWorkerTN(this);

		rlLottery = (RelativeLayout) findViewById(R.id.rl_lottery);
		tvLotteryCurrentScore = (TextView) findViewById(R.id.tv_lottery_current_score);
		tvLotteryScore = (TextView) findViewById(R.id.tv_lottery_score);

		rlLotterySuccess = (RelativeLayout) findViewById(R.id.rl_lottery_success);
		rlLotterySuccess.setVisibility(View.GONE);
		ivLotteryLogo = (RoundImage) findViewById(R.id.iv_lottery_logo);
		tvLotteryText = (TextView) findViewById(R.id.tv_lottery_text);

		rlLotteryFailure = (RelativeLayout) findViewById(R.id.rl_lottery_failure);
		rlLotteryFailure.setVisibility(View.GONE);

		mEraseView = (EraseView) findViewById(R.id.ev_lottery);
		mEraseView.setOnStartOpenLottery(new EraseView.StartOpenLottery() {
			@Override
			public void onStartOpenLottery() {
				getOpenLotteryDate();
			}
		});

		llLotteryBtn = (LinearLayout) findViewById(R.id.ll_lottery_btn);
		btnLotteryList = (Button) findViewById(R.id.btn_lottery_list);
		btnLotteryList.setOnClickListener(this);
		btnLotteryAgain = (Button) findViewById(R.id.btn_lottery_again);
		btnLotteryAgain.setOnClickListener(this);

		tvLotteryRule = (TextView) findViewById(R.id.tv_lottery_rule);
		tvLotteryRule.setOnClickListener(this);
	}

	private void initData() {
		rlLottery.setVisibility(View.VISIBLE);
		// Placeholder until the point reply arrives; with no user data no request is made, the
		// balance stays 0 and "again" refuses because 0-10 is negative.
		tvLotteryCurrentScore.setText("0");
		getScoreData();
	}

	private void getScoreData() {
		if (DataUtil.isUserDataExisted(getBaseContext())) {
			HttpUtil.getUserPoint(this, mMyPointHandler);
		}
	}

	ServerConnectionHandler mMyPointHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message inputMessage) {
			switch (inputMessage.what) {
			case 11: {
				// arg1 concatenated with "" is never null or empty, so the check below always
				// passes and the number is parsed back from arg1.
				giftScore = inputMessage.arg1 + "";
				if (giftScore != null && !giftScore.equals("")) {
					nGiftScore = Integer.parseInt(giftScore);
				}
				tvLotteryCurrentScore.setText(giftScore);
				break;
			}
			case 2: {
				String memErr = (String) inputMessage.obj;
				showCustomToast(memErr);
				break;
			}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mEraseView != null) {
			mEraseView.clear();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_lottery_list:
			// The exchange list is always opened with type "1" here.
			BasicNameValuePair bpType = new BasicNameValuePair("type", "1");
			IntentUtil.start_activity(this, TTMyExchangeActivity.class, bpType);
			break;
		case R.id.btn_lottery_again:
			// A balance of 15 passes (15-10=5) and the card is reset; a balance of 9 shows the
			// toast. Only the card is reset here; the draw itself happens when the next scratch
			// sends its request.
			if (nGiftScore - 10 >= 0) {
				mEraseView.initView();
				rlLotterySuccess.setVisibility(View.GONE);
				rlLotteryFailure.setVisibility(View.GONE);
			} else {
				showCustomToast("宝龙币不足");
			}
			break;
		case R.id.tv_lottery_rule:
			Intent intent = new Intent(this, LotteryRuleActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin, 0);

			break;
		case R.id.iv_close:
			finish();
			break;

		default:
			break;
		}
	}

	private void getOpenLotteryDate() {
		showLoadingDialog("请求提交中…");

		HttpUtil.giftLotteryData(this, getLotteryParam(), mLotteryServerConnectionHandler);
	}

	private String getLotteryParam() {
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("mall", Constants.mallId);
			// Unlike the per-gift request, this one carries no gift id and no count.
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private ServerConnectionHandler mLotteryServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message inputMessage) {
			// Dismissed before the switch so that every reply code closes the loading dialog.
			dismissLoadingDialog();
			switch (inputMessage.what) {
			case 1:
			case 2: {
				String fail = (String) inputMessage.obj;
				showCustomToast(fail);
				llLotteryBtn.setVisibility(View.VISIBLE);
				btnLotteryList.setVisibility(View.GONE);
				btnLotteryAgain.setVisibility(View.VISIBLE);
				break;
			}
			case 11:
				// For code 11 obj is a JSONObject, while codes 1 and 2 carry a String.
				JSONObject data = (JSONObject) inputMessage.obj;
				updateLotteryView(data);
				break;
			}
		}
	};

	private void updateLotteryView(JSONObject data) {
		// A missing code defaults to "0" and is handled as no prize.
		String strCode = JSONUtil.getString(data, "code", "0");
		// Code "2" only shows msg and skips the deduction and the isFirstLottery update, so that
		// reply counts as no draw.
		if (strCode.equals("2")) {
			String msg = JSONUtil.getString(data, "msg", "");
			showCustomToast(msg);
		} else {
			if (strCode.equals("0")) {// 无奖项，未中奖
				tvLotteryScore.setText("每日首次登录获一次免费抽奖");
				rlLotterySuccess.setVisibility(View.GONE);
				rlLotteryFailure.setVisibility(View.VISIBLE);
				llLotteryBtn.setVisibility(View.VISIBLE);
				btnLotteryList.setVisibility(View.GONE);
				btnLotteryAgain.setVisibility(View.VISIBLE);
			} else {
				// Any code other than "0" and "2" is treated as a prize.
				tvLotteryScore.setText("奖券已存入【个人中心-优惠券】中");
				llLotteryBtn.setVisibility(View.VISIBLE);
				btnLotteryList.setVisibility(View.VISIBLE);
				btnLotteryAgain.setVisibility(View.VISIBLE);

				rlLotterySuccess.setVisibility(View.VISIBLE);
				rlLotteryFailure.setVisibility(View.GONE);
				// "data" is read as a string, and each prize field is then read from that string.
				String strData = JSONUtil.getString(data, "data", "");
				description = JSONUtil.getString(strData, "description", "");
				giftPutawayId = JSONUtil.getString(strData, "giftPutawayId", "");
				numCur = JSONUtil.getString(strData, "numCur", "");
				icon = JSONUtil.getString(strData, "icon", "");
				price = JSONUtil.getString(strData, "price", "");
				shelveName = JSONUtil.getString(strData, "shelveName", "");

				// Null, empty or single-space icons fall back to the default drawable.
				if (icon != null && !icon.equals("") && !icon.equals(" ")) {
					mIwTN.loadImage(icon, ivLotteryLogo, R.drawable.exchange_default);
				} else {
					ivLotteryLogo.setImageResource(R.drawable.exchange_default);
				}
				tvLotteryText.setText(shelveName);
			}

			// Both the no-prize and prize paths reach this point. With a balance of 25, the first
			// draw leaves 25, the second shows 15 and the third 5; after that, 5 is below 10, so
			// no further deduction is made.
			if (!isFirstLottery && (nGiftScore >= 10)) {
				nGiftScore -= 10;
				tvLotteryCurrentScore.setText("" + nGiftScore);
			}

			isFirstLottery = false;
		}
	}
}
