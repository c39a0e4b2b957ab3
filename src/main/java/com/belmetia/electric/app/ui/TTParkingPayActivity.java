/*
 * Shows the parking fee for one car, lets the user apply score points and pick tickets, then
 * submits the payment. onResume starts the detail and ticket requests. The detail reply fills the
 * header and only then starts the score request, whose reply turns the remaining hours into a
 * usable score. Each of the three replies sets one slot of isFinishData, and the pay button
 * becomes clickable once all three are set. The pay reply opens either the result screen or a web
 * page for the returned payment URL, depending on its flag.
 */
package com.belmetia.electric.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.adapter.TTParkPayAdapter;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.TTParkTicketEntity;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车缴费界面
 */
public class TTParkingPayActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Tickets shown in the list. The ticket reply replaces it with DataCache.ticketCache, and at
	 * payment time the adapter's selection positions index into it.
	 */
	private List<TTParkTicketEntity> mList = new ArrayList<TTParkTicketEntity>();
	private TTParkPayAdapter mAdapter;
	private View headView;
	private Button btnPay, btnWrong;
	private TextView tv_price, tv_deduction, tv_description, tv_time,tv_title;
	private LayoutInflater mInflater;
	private RelativeLayout rlWrong, rl_park_score;
	/**
	 * One slot per request: 0 for detail, 1 for score, 2 for tickets. It is created in initView
	 * and only ever set to true afterwards.
	 */
	private Boolean isFinishData[];
	private String carNo = ""; // 车牌号
	private String location;
	private long parkingDetailId;
	private String time;
	/**
	 * Hours from the detail reply. updateScoreView reduces it in place by disTime, so from then on
	 * it holds the hours sent with a score deduction.
	 */
	private int parkingTime;// 停车总时间
	private int disTime;// 减免时间

	private int parkScore; // 每小时积分数据
	/**
	 * Score the deduction will spend; it is sent as score only while isSelectScore is true.
	 */
	private int uScore = 0;// 可使用积分值
	private int aScore = 0; // 积分总值
	private boolean isSelectScore = false; // 积分抵扣

	private String payFlag;
	private String paymentUrl = "";

	private ListView lv_park;
	private CheckBox cb_score_used;

	/**
	 * The score request starts here, after the detail reply, because updateScoreView needs
	 * parkingTime and disTime from it. Any other reply code shows the rlWrong panel instead.
	 */
	private ServerConnectionHandler mDetailConnectionHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				isFinishData[0] = true;
				updateDetailView(msg);
				getScoreData();
				isFinishData(isFinishData);
				break;
			default:
				rlWrong.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	private ServerConnectionHandler mScoreConnectionHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				isFinishData[1] = true;
				updateScoreView(msg);
				isFinishData(isFinishData);
				break;
			default:

				break;
			}
		}
	};

	/**
	 * Runs for every reply code: it closes the dialog opened in getTicketData, marks slot 2 and
	 * binds whatever DataCache.ticketCache holds.
	 */
	private ServerConnectionHandler mTicketConnectionHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			isFinishData[2] = true;
			updateTicketView();
			isFinishData(isFinishData);
		}
	};

	private ServerConnectionHandler mPayConnectionHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:

				Bundle data = msg.getData();
				if (null != data) {
					payFlag = data.getString("flag");
					paymentUrl = data.getString("paymentUrl");
					time = data.getString("timeStr");
					// Flag "0" goes to the result screen with the car number and returned time.
					// Flag "1" opens the returned payment URL in a web view. Any other flag leaves
					// this screen as it is.
					if (payFlag.equals("0")) {
						Intent intent = new Intent(TTParkingPayActivity.this, TTParkingPayResultActivity.class);
						intent.putExtra("carNo", carNo);
						intent.putExtra("time", time);
						startActivity(intent);
					}
					if (payFlag.equals("1")) {
						Intent intent = new Intent(TTParkingPayActivity.this, TTShowWebViewActivity.class);
						intent.putExtra("url", paymentUrl);
						startActivity(intent);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_park_pay);
		carNo = getIntent().getExtras().getString("carNo");
		// parkingDetailId stays 0 when this extra is missing or empty; a non-numeric value makes
		// parseLong throw.
		String id = getIntent().getStringExtra("parkingDetailId");
		if (!StringUtil.isNullOrEmpty(id)) {
			parkingDetailId = Long.parseLong(id);
		}
		initTTView();
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("付款");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initView();
	}

	private void initView() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added as a list header, so the price and score rows scroll
		// together with the tickets.
		headView = mInflater.inflate(R.layout.tt_park_pay_head, null);

		// 初始化头部信息
		tv_price = (TextView) headView.findViewById(R.id.tv_park_pay_price);
		tv_deduction = (TextView) headView.findViewById(R.id.tv_deduction);
		tv_description = (TextView) headView.findViewById(R.id.tv_park_pay_description);
		tv_time = (TextView) headView.findViewById(R.id.tv_park_pay_time);
		rl_park_score = (RelativeLayout)headView.findViewById(R.id.rl_park_score);
		cb_score_used = (CheckBox) headView.findViewById(R.id.cb_score_used);
		cb_score_used.setOnCheckedChangeListener(this);
		// 初始化列表
		lv_park = (ListView) findViewById(R.id.lv_park_tickts);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("付款");
		// The header is added here, before updateTicketView sets the adapter, which older ListView
		// versions require.
		lv_park.addHeaderView(headView);

		// 初始化下方按钮组件
		btnPay = (Button) findViewById(R.id.iv_park_pay);
		btnPay.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so disabling must come after it; isFinishData
		// turns it back on once all three replies are in.
		btnPay.setClickable(false);
		rlWrong = (RelativeLayout) findViewById(R.id.rl_wrong);
		rlWrong.setOnClickListener(this);
		btnWrong = (Button) findViewById(R.id.btn_wrong_pay);
		btnWrong.setOnClickListener(this);
		isFinishData = new Boolean[] { false, false, false };
	}

	/**
	 * 获取头部信息
	 */
	private void getDetailData() {
		HttpUtil.queryParkingRecord(this, getDetailParam(), mDetailConnectionHandler);
	}

	private String getDetailParam() {
		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("mall", Constants.mallId);
			jsObj.put("carNo", carNo);
			jsObj.put("parkingDetailId", parkingDetailId);
			// TGC is sent only when a cached user exists; otherwise the key is absent.
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsObj.toString();
	}

	private void updateDetailView(Message message) {
		Bundle b = message.getData();
		if (b != null) {
			tv_price.setText("￥" + b.getString("amount"));
			tv_description.setText("本次停车" + b.getString("parkingTimeStr"));
			tv_time.setText("  " + b.getString("timeStartEndStr"));
			parkingTime = b.getInt("parkingTime");
			disTime = b.getInt("disTime");
		}
	}

	/**
	 * 获取积分
	 */
	private void getScoreData() {
		HttpUtil.getParkScoreList(this, getScoreParam(), mScoreConnectionHandler);
	}

	private String getScoreParam() {
		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsObj.toString();
	}

	private void updateScoreView(Message message) {
		Bundle b = message.getData();
		if (b != null) {
			// Example: parkingTime 5 and disTime 2 leave 3 hours. With parkScore 100, uScore is
			// 300, and an aScore of 500 covers it, showing 300 points for 3 hours.
			parkingTime = parkingTime - disTime;
			aScore = b.getInt("aScore");
			parkScore = b.getInt("parkScore");
			uScore = parkScore * parkingTime;
			if (aScore >= uScore) {
				tv_deduction.setText("可用" + uScore+ "积分抵用" + parkingTime + "小时");
				rl_park_score.setVisibility(View.VISIBLE);
			} else {
				rl_park_score.setVisibility(View.VISIBLE);
				// Rounded down to whole hours: aScore 250 with parkScore 100 gives 250/100*100 =
				// 200 points, shown as 2 hours.
				uScore = aScore / parkScore * parkScore;
				tv_deduction.setText("可用" + uScore + "积分抵用" + aScore / parkScore + "小时");
			}
		}
	}

	/**
	 * 获取优惠券
	 */
	private void getTicketData() {
		showLoadingDialog("请求提交中…");
		HttpUtil.getParkTicketList(this, getTicketParam(), mTicketConnectionHandler);
	}

	private String getTicketParam() {
		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsObj.toString();
	}

	private String getPayParam() {
		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("mall", Constants.mallId);
			jsObj.put("carNo", carNo);
			jsObj.put("score", isSelectScore ? uScore : 0);
			jsObj.put("hours", isSelectScore ? parkingTime : 0);
			// The adapter's map goes from list position to checked state, and those positions
			// index mList.
			isSelected = TTParkPayAdapter.getIsSelected();
			StringBuffer ticketNoArray = new StringBuffer();
			if (isSelected.size() > 0) {
				Iterator<Map.Entry<Integer, Boolean>> iter = isSelected.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, Boolean> entry = iter.next();
					int key = entry.getKey();
					boolean val = entry.getValue();
					if (val) {
						// Checked tickets are joined with commas: positions 0 and 2 holding A1 and
						// C3 give "A1,C3" once the trailing comma is dropped. Order follows
						// HashMap iteration, and no selection sends an empty string.
						ticketNoArray.append(mList.get(key).getTicketNo() + ",");
					}
				}
				if (ticketNoArray.length() > 0) {
					ticketNoArray.deleteCharAt(ticketNoArray.length() - 1);
				}
			}
			jsObj.put("ticketNo", ticketNoArray.toString());
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsObj.toString();
	}

	private HashMap<Integer, Boolean> isSelected;

	private void updateTicketView() {
		mList = DataCache.ticketCache;
		mAdapter = new TTParkPayAdapter(this, mList);
		lv_park.setAdapter(mAdapter);
	}

	/**
	 * Counts the set slots and enables the pay button at 3, the array's length; it never disables
	 * it.
	 */
	public void isFinishData(Boolean isFinishData[]) {
		int amount = 0;
		for (int i = 0; i < isFinishData.length; i++) {
			if (isFinishData[i]) {
				amount++;
			}
		}
		if (amount == 3) {
			btnPay.setClickable(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests are sent again on every resume, and the score request follows from the
		// detail reply.
		getDetailData();
		getTicketData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_park_pay:
			showLoadingDialog("请求提交中…");
			HttpUtil.payParkingCost(this, getPayParam(), mPayConnectionHandler);
			break;
		case R.id.rl_wrong:
			finish();
			break;
		case R.id.btn_wrong_pay:
			// Asks the server to delete this parking record; mDelConnectionHandler closes the
			// screen on any reply.
			HttpUtil.delParkRecord(this, getDelParam(), mDelConnectionHandler);
			break;
		default:
			break;
		}
	}

	private String getDelParam() {
		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("mall", Constants.mallId);
			jsObj.put("carNo", carNo);
			jsObj.put("parkingDetailId", parkingDetailId);
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsObj.toString();
	}

	private ServerConnectionHandler mDelConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			default:
				finish();
				break;
			}
		}

	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isSelectScore mirrors the check box and is read only when getPayParam builds the payment
		// request.
		switch (buttonView.getId()) {
		case R.id.cb_score_used:
			if(isChecked){
				isSelectScore = true;
			}else{
				isSelectScore = false;
			}
			break;
		default:
			break;
		}
	}
}
