/*
 * Shows a car's parking records: the first record fills a header with entry time, price and a pay
 * button, and the rest fill a pull-to-refresh detail list that starts collapsed. onCreate reads
 * the plate from the intent, builds the views, then getData sends a paged request built by
 * getParam; the reply handler calls updateView, which reads records and the page count from
 * DataCache rather than from the message. entities accumulates every loaded record and
 * entitiesRemove holds all but the first. Each resume also queries personal info, and from the
 * second resume on asks for a pull refresh.
 */
package com.belmetia.electric.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.TTParkHistoryEntity;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshBase;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.app.ui.adapter.TTParkHistoryListAdapter;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.IntentUtil;
import com.belmetia.electric.app.utils.TTMyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TTParkCarActivity extends BaseActivity {
	private LayoutInflater mInflater;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private View mViewHeader;
	private TextView tvParkTime, tvCarNo, tvPrice, tvPay;
	private RelativeLayout rlParkTime, rlHead;
	private Button btnExpand;
	/**
	 * One-based page sent as "page"; pull-up adds one, pull-down resets it to 1.
	 */
	private int curPage = 1;
	/**
	 * Records loaded so far across pages; index 0 feeds the header.
	 */
	private List<TTParkHistoryEntity> entities = new ArrayList<TTParkHistoryEntity>();
	/**
	 * Backing list of the detail adapter: entities without its first element, rebuilt by
	 * updateView after each reply.
	 */
	private List<TTParkHistoryEntity> entitiesRemove = new ArrayList<TTParkHistoryEntity>();
	/**
	 * isRefresh makes getData clear both lists first; isFirstFresh skips the extra refresh on the
	 * first onResume, since onCreate already loaded data.
	 */
	private boolean expand = false, isRefresh = true, isFirstFresh = true;
	private TTParkHistoryListAdapter adapter;
	/**
	 * Read by the pay and header click listeners only when clicked, so they act on the record set
	 * by the latest updateView.
	 */
	private TTParkHistoryEntity entity;
	private ImageView ivCar;
	private String carNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_park_car_layout);
		// A missing extra leaves this null; org.json's put with a null value then omits "carNo"
		// from the request.
		carNo = getIntent().getStringExtra("carNo");
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initTTView();
		getData();
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("停车");
		setTTLeftBtn(R.drawable.baisefanhui, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setTTRightBtn(R.drawable.baisexiaoche, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(TTParkCarActivity.this, TTManageLicensePlateActivity.class);
			}
		});
		mViewHeader = mInflater.inflate(R.layout.tt_park_list_head, null);
		ivCar = (ImageView) mViewHeader.findViewById(R.id.iv_car);
		// sex "2" of the cached user, if there is one, shows the female car image
		if (!DataCache.UserDataCache.isEmpty() && DataCache.UserDataCache.get(0).getSex().equals("2")) {
			ivCar.setImageDrawable(getResources().getDrawable(R.drawable.carwoman));
		}
		tvParkTime = (TextView) findViewById(R.id.tt_tv_park_time);
		tvPrice = (TextView) findViewById(R.id.tt_park_price);
		rlParkTime = (RelativeLayout) findViewById(R.id.tt_park_time);
		tvPay = (TextView) findViewById(R.id.tv_park_pay);
		tvCarNo = (TextView) findViewById(R.id.tv_bind);
		rlHead = (RelativeLayout) findViewById(R.id.tt_rl_1st);

		// listview
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_park_history);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(null);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes entitiesRemove directly, the same list the adapter shows.
				if (entitiesRemove.size() > 0) {
					startActivity(new Intent(TTParkCarActivity.this, TTParkingPayResultDetailActivity.class).putExtra(
							"parkingDetailId", entitiesRemove.get(position).getId()));
				}
			}
		});
		// This local adapter is separate from the field; the first updateView builds the field's
		// adapter over the same list and sets it in its place.
		TTParkHistoryListAdapter adapter = new TTParkHistoryListAdapter(this, entitiesRemove);
		mListView.setAdapter(adapter);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				entities.clear();
				entitiesRemove.clear();
				curPage = 1;
				isRefresh = true;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// After page 1, loading more requests page 2; updateView appends its records
				// behind the earlier ones.
				curPage += 1;
				getData();
			}
		});

		btnExpand = (Button) findViewById(R.id.btn_tt_park_mingxi);
		btnExpand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (expand) {
					mListView.setVisibility(View.GONE);
					expand = false;
					mListView.setBackgroundColor(getResources().getColor(R.color.transparent));
					btnExpand.setText("查看停车明细");
					Drawable drawable = getResources().getDrawable(R.drawable.jiantouxia);
					// setCompoundDrawables needs bounds set beforehand; left 6 with right at the
					// minimum width starts the arrow 6 px in and narrows it by 6.
					drawable.setBounds(6, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					btnExpand.setCompoundDrawables(null, null, drawable, null);
				} else {
					mListView.setVisibility(View.VISIBLE);
					mListView.setBackgroundColor(getResources().getColor(R.color.white));
					expand = true;
					btnExpand.setText("收起停车明细");
					Drawable drawable = getResources().getDrawable(R.drawable.jiantoushang);
					drawable.setBounds(6, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					btnExpand.setCompoundDrawables(null, null, drawable, null);
				}
			}
		});
		// Initial state matches the collapse branch above: list hidden, down arrow.
		mListView.setVisibility(View.GONE);
		expand = false;
		mListView.setBackgroundColor(getResources().getColor(R.color.transparent));
		btnExpand.setText("查看停车明细");
		Drawable drawable = getResources().getDrawable(R.drawable.jiantouxia);
		drawable.setBounds(6, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btnExpand.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Runs for every reply whatever the message holds, and ends both refresh animations because it
	 * cannot tell which gesture started the load.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			updateView();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}

	};

	private void getData() {
		// The dialog stays up until the reply handler dismisses it.
		showLoadingDialog("请求提交中…");
		if (isRefresh) {
			entities.clear();
			entitiesRemove.clear();
		}
		HttpUtil.getParkHistoryData(this, getParam(), mServerConnectionHandler);
	}

	/**
	 * For page 1 this gives mall, TGC, pageSize 10, page 1 and carNo; TGC is left out when no user
	 * is cached.
	 */
	private String getParam() {
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("pageSize", 10);
			jsObj.put("page", curPage);
			jsObj.put("carNo", carNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private void updateView() {
		// Both branches leave the adapter pointing at entitiesRemove, so the notify call at the
		// end sees the rebuilt rows.
		if (adapter == null) {
			adapter = new TTParkHistoryListAdapter(this, entitiesRemove);
			mListView.setAdapter(adapter);
		} else {
			adapter.setmList(entitiesRemove);
		}

		// Appends whatever DataCache.parkHistoryCahche holds now; on a refresh entities was
		// cleared first, on a page load earlier records stay ahead.
		entities.addAll(DataCache.parkHistoryCahche);
		if (entities.size() > 0) {
			entity = entities.get(0);
			tvParkTime.setText("入场时间:" + entity.getParkDate() + " " + entity.getParkTime());
			tvPrice.setText("¥" + entity.getPrice());
			tvCarNo.setText(entity.getCarNo());
			// setTextSize with one argument uses scaled sp units.
			tvCarNo.setTextSize(30);
			String code = entity.getCode();
			// Code "2" or an empty code disables the pay button; any other code enables it.
			if (code.equals("2") || code.equals("")) {
				tvPay.setEnabled(false);
				tvPay.setTextColor(getResources().getColor(R.color.grey));
				tvPay.setBackgroundResource(R.drawable.btn_bgwhite_nor);
			} else {
				tvPay.setEnabled(true);
				tvPay.setTextColor(getResources().getColor(R.color.B_black));
				tvPay.setBackgroundResource(R.drawable.btn_orange);
			}
			rlParkTime.setVisibility(View.VISIBLE);
			rlHead.setEnabled(true);
			tvPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TTParkCarActivity.this, TTParkingPayActivity.class);
					intent.putExtra("parkingDetailId", entity.getId());
					intent.putExtra("location", entity.getParkLocation());
					intent.putExtra("carNo", entity.getCarNo());
					startActivity(intent);
				}
			});
			rlHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(TTParkCarActivity.this, TTParkingPayResultDetailActivity.class).putExtra(
							"parkingDetailId", entity.getId()));
				}
			});
			// With a single record there is nothing left for the detail list, so the expand button
			// and the list are hidden; with more they show again, the list as the button left it.
			if (entities.size() == 1) {
				btnExpand.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
			} else {
				btnExpand.setVisibility(View.VISIBLE);
				mListView.setVisibility(expand ? View.VISIBLE : View.GONE);
			}
			// the first record is shown in the header, the rest in the list
			entitiesRemove.clear();
			// Copies indices 1 to size-1: ten records from page 1 give nine rows, and ten more
			// from page 2 give nineteen.
			for (int i = 0; i < entities.size(); i++) {
				if (i > 0)
					entitiesRemove.add(entities.get(i));
			}
			// parkHistoryCount is compared with the page number, so it acts as a page count: with
			// 3 and curPage 3, further loading stops.
			if (curPage >= DataCache.parkHistoryCount) {
				mPullListView.setHasMoreData(false);
			} else {
				mPullListView.setHasMoreData(true);
			}
		} else {
			// With no records the header details, list and expand button are hidden and paying is
			// disabled.
			rlParkTime.setVisibility(View.GONE);
			tvPay.setTextColor(getResources().getColor(R.color.grey));
			tvPay.setEnabled(false);
			rlHead.setEnabled(false);
			mListView.setVisibility(View.GONE);
			btnExpand.setVisibility(View.GONE);
		}

		// adapter is never null here, since the top of this method creates it when missing.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Handles the personal-info reply; msg.obj is taken as a String, shown as a toast for what 1
	 * and 2.
	 */
	private Handler mPersonalHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String tips = (String) msg.obj;
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			case 11:
				// no bound plate: go to the bind-car screen
				if (Constants.PERSON_INFO.getPlateList().isEmpty()) {
					IntentUtil.start_activity(TTParkCarActivity.this, TTNoBindCarActivity.class);
					// Finishing removes this screen, so going back from the bind screen does not
					// return here.
					finish();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		getPersonalData();
		// From the second resume on, for example after returning from the pay screen, records are
		// reloaded through a pull refresh with a 500 ms delay argument.
		if (!isFirstFresh) {
			mPullListView.doPullRefreshing(true, 500);
		}
		isFirstFresh = false;
	}

	private void getPersonalData() {
		TTMyHttpUtil.queryPersonalInfo(this, getPersonalInfoParam(), mPersonalHandler);
	}

	private String getPersonalInfoParam() {
		JSONObject jsObj = new JSONObject();
		try {
			// Unlike getParam, mall is also sent only when a user is cached; with none the body is
			// an empty JSON object.
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				jsObj.put("mall", Constants.mallId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}
}
