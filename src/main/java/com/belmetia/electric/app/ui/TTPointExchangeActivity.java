/*
 * Shows one gift's details taken from the Intent that started it, then sends the user on to
 * payment or to a lottery screen. initData reads the extras and fills the labels by exchange type:
 * "1" for lottery, "2" for points plus cash, and any other value for direct purchase. A quantity
 * selector, hidden at start, keeps nSelectNum between 1 and the stock giftNum. The chosen count is
 * forwarded in the "num" extra when btnExchange is tapped. A static Constants.isCloseExchange
 * flag, cleared in onCreate and checked in onResume, lets the activity close itself when it comes
 * back to the foreground after the flag was set.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TTPointExchangeActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout rlTitle;
	private ImageView ivBackBg;
	private ImageView ivBack;
	
	/**
	 * Loads the gift logo from its address into ivGiftLogo, with a default drawable.
	 */
	private ImageWorkerTNForMovie mIwTN;
	private ImageView ivGiftLogo;	//礼品logo
	private TextView tvGiftName;	//礼品名称
	private TextView tvGiftSpaceTitle;	//礼品地点title
	private TextView tvGiftSpace;	//礼品地点
	private TextView tvGiftScoreTitle;	//礼品宝龙币title
	private TextView tvGiftScore1;	//礼品宝龙币
	private TextView tvGiftScore2;	//礼品宝龙币单位
	private TextView tvGiftMoney1;	//礼品现金
	private TextView tvGiftMoney2;	//礼品现金单位
	private TextView tvGiftNum;	//礼品兑换库存
	private TextView tvGiftprice;//礼品价格
	private TextView tvGiftDescribe;//礼品描述
	private Button btnExchange;	//购买
	
	private RelativeLayout rlGiftExchangeInfo;
	
	private RelativeLayout rlSelectNum;
	private ImageView btnSelectNumClose;	//关闭
	private TextView tvSelectNum;			//选择数量
	private ImageView btnSelectNumPlus ;	//减一
	private ImageView btnSelectNumAdd ;		//加一


	private String giftExchangeId = "";//礼品兑换id
	private String giftLogo = "";
	private String giftName = "";//礼品名称
	private String giftSpace = "";//礼品地点
	private String giftScore = "";//礼品宝龙币
	/**
	 * Numeric form of giftScore; it stays 0 when no score extra was passed.
	 */
	private int nGiftScore = 0;
	/**
	 * Stock count from the "num" extra; it is the upper bound for nSelectNum.
	 */
	private int giftNum = 0;
	private double giftMoney = 0;//兑换礼品的现金
	private String giftPrice = "";//原价
	private String giftDescribe = "";	//礼品描述
	private String strType = "3";	//礼品兑换方式(3-直购、2-加价购、1-抽奖)

	/**
	 * The selected quantity never goes below 1, and the buttons only raise it while it is under
	 * giftNum.
	 */
	private int nSelectNum = 1;//选中的商品数量
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_point_exchange);

		initView();
		initData();
		// The flag is cleared as the screen is created, so a value left from earlier does not
		// close it in its first onResume.
		Constants.isCloseExchange = false;
	}
	
	private void initView() {
		
		rlTitle = (RelativeLayout)findViewById(R.id.rl_title);
		rlTitle.setOnClickListener(this);
		
		ivBackBg = (ImageView)findViewById(R.id.iv_back_bg);
		// The back background is hidden, yet it still shares the close action with the title and
		// back button.
		ivBackBg.setVisibility(View.GONE);
		ivBackBg.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		
		mIwTN = new ImageWorkerTNForMovie(this);
		ivGiftLogo = (ImageView)findViewById(R.id.iv_gift_logo_1);
		tvGiftName = (TextView)findViewById(R.id.tv_gift_name);
		tvGiftSpaceTitle = (TextView)findViewById(R.id.tv_gift_space_title);
		tvGiftSpace = (TextView)findViewById(R.id.tv_gift_space);
		tvGiftScoreTitle = (TextView)findViewById(R.id.tv_gift_score_title);
		tvGiftScore1 = (TextView)findViewById(R.id.tv_gift_score1);
		tvGiftScore2 = (TextView)findViewById(R.id.tv_gift_score2);
		tvGiftMoney1 = (TextView)findViewById(R.id.tv_gift_money1);
		tvGiftMoney2 = (TextView)findViewById(R.id.tv_gift_money2);
		tvGiftNum = (TextView)findViewById(R.id.tv_gift_num);
		tvGiftprice = (TextView)findViewById(R.id.tv_gift_price);
		// Draws the original price struck through, next to the points price.
		tvGiftprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvGiftDescribe = (TextView)findViewById(R.id.tv_gift_describe);
		btnExchange = (Button)findViewById(R.id.btn_exchange);
		btnExchange.setOnClickListener(this);
		
		//上半部分布局
		rlGiftExchangeInfo = (RelativeLayout)findViewById(R.id.rl_gift_exchage_info);
		
		//弹出式窗口选择礼品数量rl_select_num
		rlSelectNum = (RelativeLayout)findViewById(R.id.rl_select_num);
		// The quantity panel starts hidden, and its close button hides it again and resets the
		// count.
		rlSelectNum.setVisibility(View.GONE);
		btnSelectNumClose = (ImageView)findViewById(R.id.btn_select_num_close);
		btnSelectNumClose.setOnClickListener(this);
		tvSelectNum = (TextView)findViewById(R.id.tv_select_num);
		btnSelectNumPlus = (ImageView)findViewById(R.id.btn_select_num_plus);
		btnSelectNumPlus.setOnClickListener(this);
		btnSelectNumAdd= (ImageView)findViewById(R.id.btn_select_num_add);
		btnSelectNumAdd.setOnClickListener(this);

	}

	/**
	 * 初始化数据，按兑换方式（抽奖、加价购、直购）显示礼品信息
	 */
	private void initData() {
		Intent intent = getIntent();
		// These extra keys are the same ones forwarded again when btnExchange starts the next
		// screen.
		giftExchangeId = intent.getStringExtra("giftPutawayId");
		giftLogo = intent.getStringExtra("icon");
		giftName = intent.getStringExtra("shelveName");
		giftSpace = intent.getStringExtra("place");
		giftScore = intent.getStringExtra("score");
		// The score is parsed only when the extra is present; for example "50" gives nGiftScore
		// 50.
		if (giftScore != null) {
			nGiftScore = Integer.parseInt(giftScore);
		}
		giftDescribe = intent.getStringExtra("describe");
		// A missing stock extra becomes 0, which leaves the selector unable to rise above 1.
		giftNum = intent.getIntExtra("num", 0);
		giftMoney = intent.getDoubleExtra("money", 0);
		giftPrice = intent.getStringExtra("price");
		strType = intent.getStringExtra("type");

		// A null, empty or single-space logo address falls back to the default drawable without a
		// load.
		if (giftLogo == null || giftLogo.equals("") || giftLogo.equals(" ")) {
			ivGiftLogo.setImageResource(R.drawable.exchange_bg_default);
		} else {
			mIwTN.loadImage(giftLogo, ivGiftLogo, R.drawable.exchange_bg_default);
		}

		// Only type "2" keeps the cash price and its unit visible. The other two branches hide
		// them and differ only in their labels and button text.
		if (strType.equals("1")) { // 抽奖
			tvGiftName.setText(giftName + "(宝龙币抽奖)");
			tvGiftSpaceTitle.setText("抽奖地点:");
			tvGiftScoreTitle.setText("抽奖宝龙币:");
			tvGiftScore1.setText(giftScore);
			tvGiftScore2.setText("宝龙币/次");
			tvGiftMoney1.setVisibility(View.GONE);
			tvGiftMoney2.setVisibility(View.GONE);
			tvGiftNum.setText("(仅剩" + giftNum + "件)");
			btnExchange.setText("抽奖");
		} else if (strType.equals("2")) { // 加价购
			tvGiftName.setText(giftName + "(宝龙币加价购)");
			tvGiftSpaceTitle.setText("换购地点:");
			tvGiftScoreTitle.setText("换购宝龙币:");
			tvGiftScore1.setText(giftScore);
			tvGiftScore2.setText("宝龙币+");
			tvGiftMoney1.setText("" + giftMoney);
			tvGiftMoney2.setText("元");
			tvGiftNum.setText("(仅剩" + giftNum + "件)");
			btnExchange.setText("换购");
		} else { // 直购
			tvGiftName.setText(giftName + "(宝龙币直购)");
			tvGiftSpaceTitle.setText("兑换地点:");
			tvGiftScoreTitle.setText("兑换宝龙币:");
			tvGiftScore1.setText(giftScore);
			tvGiftScore2.setText("宝龙币");
			tvGiftMoney1.setVisibility(View.GONE);
			tvGiftMoney2.setVisibility(View.GONE);
			tvGiftNum.setText("(仅剩" + giftNum + "件)");
			btnExchange.setText("兑换");
		}

		tvGiftSpace.setText(giftSpace);
		// The original price is shown with the yuan unit appended after it.
		tvGiftprice.setText(giftPrice + "元");
		tvGiftDescribe.setText("商品描述: " + giftDescribe);
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset before finishing so that it does not also close the next exchange
		// screen to open.
		if (Constants.isCloseExchange) {
			Constants.isCloseExchange = false;
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title bar, the back icon or its background all close the screen.
		case R.id.iv_back:
		case R.id.rl_title:
		case R.id.iv_back_bg:
			finish();
			break;
		case R.id.btn_myexchange: {	//我的兑换
			// Only type "3" opens the exchange list first; the screen finishes in every case.
			if(strType.equals("3")){
				IntentUtil.start_activity(this, TTMyExchangeActivity.class, new BasicNameValuePair("type", strType) );
			}
			finish();
			break;
		} 
		case R.id.btn_moregift: {	//更多礼品
			finish();
			break;
		}
		// Closing the panel resets the count to 1 and refreshes the button icons to match.
		case R.id.btn_select_num_close: {
			rlSelectNum.setVisibility(View.GONE);
			nSelectNum = 1;
			tvSelectNum.setText(""+nSelectNum);
			updateSelectNumView();
			break;
		}
		case R.id.btn_select_num_plus: {
			// The plus button lowers the count and stops at 1.
			if(nSelectNum > 1) {
				nSelectNum -= 1;
				tvSelectNum.setText(""+nSelectNum);
				updateSelectNumView();
			}
			break;
		}
		case R.id.btn_select_num_add: {
			// The add button raises the count up to the stock. With giftNum 0 or 1 it never
			// changes, because 1 < giftNum fails.
			if(nSelectNum < giftNum) {
				nSelectNum += 1;
				tvSelectNum.setText(""+nSelectNum);
				updateSelectNumView();
			}
			break;
		}
		case R.id.btn_exchange: { //购买
			
			// Types "2" and "3" go to payment and are started for a result with request code
			// 10011. The lottery type starts LotteryActivity without a result.
			if (strType.equals("2") || strType.equals("3")) {
				Intent intent = new Intent(this, PaymentOrderActivity.class);
				intent.putExtra("giftPutawayId", giftExchangeId);
				intent.putExtra("icon", giftLogo);
				intent.putExtra("shelveName", giftName);
				intent.putExtra("place", giftSpace);
				intent.putExtra("score", giftScore);
				intent.putExtra("describe", giftDescribe);
				// Unlike the incoming "num" extra, which held the stock, this one carries the
				// chosen quantity.
				intent.putExtra("num", nSelectNum);
				intent.putExtra("money", giftMoney);
				intent.putExtra("price", giftPrice);
				intent.putExtra("type", strType);
				startActivityForResult(intent, 10011);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
			} else if (strType.equals("1")) {
				Intent intent = new Intent(this, LotteryActivity.class);
				intent.putExtra("giftPutawayId", giftExchangeId);
				intent.putExtra("icon", giftLogo);
				intent.putExtra("shelveName", giftName);
				intent.putExtra("place", giftSpace);
				intent.putExtra("score", giftScore);
				intent.putExtra("describe", giftDescribe);
				intent.putExtra("num", nSelectNum);
				intent.putExtra("money", giftMoney);
				intent.putExtra("price", giftPrice);
				intent.putExtra("type", strType);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
			}

			break;
		}
		default:
			break;
		}
	}

	/**
	 * Picks the enabled or disabled icon for each button from the count. For example, with giftNum
	 * 3, a count of 1 disables plus, 3 disables add, and 2 enables both. The first branch wins
	 * when giftNum is 1, so add keeps its enabled look.
	 */
	private void updateSelectNumView() {
		if(nSelectNum <= 1) {
			nSelectNum = 1;
			btnSelectNumPlus.setImageResource(R.drawable.select_num_plus_disable);
			btnSelectNumAdd.setImageResource(R.drawable.select_num_add);
		} else if(nSelectNum >= giftNum){
			btnSelectNumPlus.setImageResource(R.drawable.select_num_plus);
			btnSelectNumAdd.setImageResource(R.drawable.select_num_add_disable);
		} else {
			btnSelectNumPlus.setImageResource(R.drawable.select_num_plus);
			btnSelectNumAdd.setImageResource(R.drawable.select_num_add);
		}
	}
	
	
	private void getData(){
		showLoadingDialog("请求提交中…");
		HttpUtil.giftLotteryData(this,getParam(),mServerConnectionHandler);
	}
	/**
	 * Unlike the point list request, mall is put as its raw value rather than as a string. The TGC
	 * is included only when a user is cached.
	 */
	private String getParam(){
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("giftPutawayId",giftExchangeId);//上架id
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}
	
	/**
	 * On success it only sets a static flag on TTPersonCenterNew2. Error texts in obj for what 1
	 * and 2 are shown as toasts, and the dialog is dismissed on every answer.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler(){
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				TTPersonCenterNew2.isExchange = true;
				break;
			case 1:
				String reason = (String)msg.obj;
				showCustomToast(reason);
				break;
			case 2:
				String error = (String)msg.obj;	
				showCustomToast(error);
				break;

			default:
				break;
			}
		}
	};
	

}
