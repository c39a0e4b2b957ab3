/*
 * Runs a scratch-card lottery for one gift whose fields arrive as extras on the launching intent.
 * onCreate copies those extras, initView binds the views and hooks the EraseView start callback,
 * and initData fills in the balance, cost text and gift logo. When scratching starts, the callback
 * posts a lottery request built from the mall id, the cached TGC and the gift id. The reply
 * handler then shows the buttons, deducts the gift's score from the shared
 * TTPersonCenterNew2.MyScore and shows the success or failure panel according to
 * DataCache.lotteryStatus.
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
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.ImageWorkerTNForMovie;
import com.belmetia.electric.app.utils.IntentUtil;
import com.belmetia.electric.app.widget.EraseView;
import com.belmetia.electric.app.widget.RoundImage;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack, ivBackBg;
	private RelativeLayout rlLottery, rlLotterySuccess, rlLotteryFailure;
	private TextView tvLotteryCurrentScore, tvLotteryScore, tvLotteryText, tvLotteryRule;
	private RoundImage ivLotteryLogo;

	private LinearLayout llLotteryBtn;
	private Button btnLotteryList, btnLotteryAgain;

	private ImageWorkerTNForMovie mIwTN;
	private EraseView mEraseView;

	private String giftExchangeId = "";
	private String giftLogo = "";
	private String giftName = "";
	private String giftSpace = "";
	private String giftScore = "";
	/**
	 * Integer form of giftScore, used for the redraw check and the deduction; it stays 0 when the
	 * "score" extra is absent, so a draw then costs nothing locally.
	 */
	private int nGiftScore = 0;
	private int giftNum = 0;
	private double giftMoney = 0;
	private String giftPrice = "";
	private String giftDescribe = "";

	/**
	 * Passed to the exchange list as its "type" pair; onCreate replaces this default with the
	 * "type" extra whenever it runs.
	 */
	private String type = "1";
	/**
	 * Copied from DataCache.lotteryStatus on each reply; 1 selects the success panel and any other
	 * value selects the failure panel.
	 */
	private int lotteryStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_layout);

		Intent dateIntent = getIntent();
		giftExchangeId = dateIntent.getStringExtra("giftPutawayId");
		giftLogo = dateIntent.getStringExtra("icon");
		giftName = dateIntent.getStringExtra("shelveName");
		giftSpace = dateIntent.getStringExtra("place");

		giftScore = dateIntent.getStringExtra("score");
		if (giftScore != null) {
			nGiftScore = Integer.parseInt(giftScore);
		}

		giftDescribe = dateIntent.getStringExtra("describe");
		giftNum = dateIntent.getIntExtra("num", 0);
		giftMoney = dateIntent.getDoubleExtra("money", 0);
		giftPrice = dateIntent.getStringExtra("price");

		type = getIntent().getStringExtra("type");

		// Order matters: initData writes into views that initView binds, and it reads the gift
		// fields copied above.
		initView();
		initData();
	}

	private void initView() {
		ivBackBg = (ImageView) findViewById(R.id.iv_back_bg);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);

		mIwTN = new ImageWorkerTNForMovie(mContext);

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
		ivBackBg.setVisibility(View.INVISIBLE);

		rlLottery.setVisibility(View.VISIBLE);

		// MyScore is a static field on TTPersonCenterNew2, so this shows whatever balance that
		// class last stored, reduced by earlier draws here.
		tvLotteryCurrentScore.setText("" + TTPersonCenterNew2.MyScore);
		tvLotteryScore.setText("每次刮奖将消耗" + giftScore + "个滴币");

		// Null, empty or single-space logo strings fall back to the default drawable instead of
		// being loaded.
		if (giftLogo != null && !giftLogo.equals("") && !giftLogo.equals(" ")) {
			mIwTN.loadImage(giftLogo, ivLotteryLogo, R.drawable.exchange_default);
		} else {
			ivLotteryLogo.setImageResource(R.drawable.exchange_default);
		}
		tvLotteryText.setText(giftName);
	}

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
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_lottery_list:
			BasicNameValuePair bpType = new BasicNameValuePair("type", type);
			IntentUtil.start_activity(this, TTMyExchangeActivity.class, bpType);
			break;
		case R.id.btn_lottery_again:
			// Only the local balance is checked: with MyScore 30 and a score of 20, 30-20=10
			// passes and the card is reset; with MyScore 15 the toast is shown. Resetting the
			// EraseView lets the next scratch fire the start callback and a new request.
			if (TTPersonCenterNew2.MyScore - nGiftScore >= 0) {
				mEraseView.initView();
				rlLotterySuccess.setVisibility(View.GONE);
				rlLotteryFailure.setVisibility(View.GONE);
			} else {
				showCustomToast("滴币不足");
			}
			break;
		case R.id.tv_lottery_rule:
			Intent intent = new Intent(this, LotteryRuleActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin, 0);

			break;

		default:
			break;
		}
	}

	private void getOpenLotteryDate() {
		showLoadingDialog("请求提交中…");

		// The reply goes to mLotteryServerConnectionHandler, which closes the loading dialog shown
		// above.
		HttpUtil.giftLotteryData(this, getLotteryParam(), mLotteryServerConnectionHandler);
	}

	private String getLotteryParam() {
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("mall", Constants.mallId);
			// TGC is added only when a cached user exists; without one the request carries just
			// the mall, the gift id and a fixed count of one.
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}

			jsObj.put("giftPutawayId", giftExchangeId);
			jsObj.put("num", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private ServerConnectionHandler mLotteryServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message inputMessage) {
			// Dismissed before the switch, so every reply code, including ones not listed, closes
			// the loading dialog.
			dismissLoadingDialog();
			switch (inputMessage.what) {
			case 1:
			// Codes 1 and 2 show the text carried in obj and offer only the "again" button,
			// keeping the list button hidden.
			case 2: {
				String fail = (String) inputMessage.obj;
				showCustomToast(fail);
				llLotteryBtn.setVisibility(View.VISIBLE);
				btnLotteryList.setVisibility(View.GONE);
				btnLotteryAgain.setVisibility(View.VISIBLE);
				break;
			}
			case 11:
				// Sets the static TTPersonCenterNew2.isExchange flag, which is shared with that
				// class.
				TTPersonCenterNew2.isExchange = true;
				llLotteryBtn.setVisibility(View.VISIBLE);
				btnLotteryList.setVisibility(View.VISIBLE);
				btnLotteryAgain.setVisibility(View.VISIBLE);

				lotteryStatus = DataCache.lotteryStatus;
				// The deduction is skipped when it would go below zero: MyScore 5 with a score of
				// 10 leaves 5 on screen.
				if ((TTPersonCenterNew2.MyScore - nGiftScore) >= 0) {
					TTPersonCenterNew2.MyScore -= nGiftScore;
					tvLotteryCurrentScore.setText("" + TTPersonCenterNew2.MyScore);
				}
				updateLotteryView();
				break;
			// Code 13 shows its message but leaves the button bar and panels unchanged.
			case 13:
				String failMsg = (String) inputMessage.obj;
				showCustomToast(failMsg);
				break;
			}
		}
	};

	/**
	 * Switches between the two result panels using lotteryStatus, which the code 11 branch sets
	 * just before calling this method.
	 */
	private void updateLotteryView() {
		// 抽奖
		if (lotteryStatus == 1) {
			rlLotterySuccess.setVisibility(View.VISIBLE);
			rlLotteryFailure.setVisibility(View.GONE);
		} else {
			rlLotterySuccess.setVisibility(View.GONE);
			rlLotteryFailure.setVisibility(View.VISIBLE);
		}
	}
}
