/*
 * Loads the detail of one parking record by its parkingDetailId and shows it in one of two
 * layouts, chosen by the record's code. onCreate builds the views and then sends the request. When
 * the reply handler gets code 11, it reads the entity from DataCache.parkDetailEntity, not from
 * the message, and calls updateDetailView. Codes "0" and "3" show the rl_body2 layout with a bare
 * price. Codes "1" and "2" show rl_body1 with a ￥ price, the payment list and the payment time,
 * and "1" also changes the state text and icon. Any other code leaves both layouts unchanged.
 */
package com.belmetia.electric.app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.TTParkDetailEntity;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.adapter.ParkingPayResultListAdapter;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车支付结果详情
 */
public class TTParkingPayResultDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tvCarNO,tvParkHours,tvParkTime,tvPayPrice,tvScoreTime,tvScoreNum,tvTicketTime,tvTicketNum;
	private TextView tvPayOnlineTime,tvPayOnlineMoney,tvPayTime,tvPayrResult;
	private ListView listview;
	private RelativeLayout rlBody,rlBody2;
	private ParkingPayResultListAdapter parkingPayResultListAdapter;
	
	private LinearLayout llScore,llTicket,llPayOnline;
	/**
	 * Kept as the intent's string and sent as is; it is null if the extra is missing.
	 */
	private String parkingDetailId = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_park_result_detail_layout);
		
		parkingDetailId = getIntent().getStringExtra("parkingDetailId");
		initView();
		getDetailData();
	}
	
	private void initView(){
		// initTTView already sets the title and back button; the two calls after it set them again
		// with the same values.
		initTTView();
		setTTTitle("停车详情");
		setTTLeftBtn(R.drawable.tt_chepai_return, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rlBody = (RelativeLayout) findViewById(R.id.rl_body1);
		rlBody2 = (RelativeLayout) findViewById(R.id.rl_body2);
		tvCarNO = (TextView) findViewById(R.id.tvCarId);
		tvParkHours = (TextView) findViewById(R.id.tvParkHours);
		tvParkTime = (TextView) findViewById(R.id.tvParkTime);
		tvPayPrice = (TextView) findViewById(R.id.tvPayPrice);
		tvScoreTime = (TextView) findViewById(R.id.tvScoreTime);
		tvScoreNum = (TextView) findViewById(R.id.tvScoreNum);
		tvTicketTime = (TextView) findViewById(R.id.tvTicketTime);
		tvTicketNum = (TextView) findViewById(R.id.tvTicketNum);
		tvPayOnlineTime = (TextView) findViewById(R.id.tvPayOnlineTime);
		tvPayOnlineMoney = (TextView) findViewById(R.id.tvPayOnlineMoney);
		tvPayTime = (TextView) findViewById(R.id.tvPayTime);
		tvPayrResult = (TextView) findViewById(R.id.tvParkPayState);
		llScore =(LinearLayout) findViewById(R.id.llScore);
	    llTicket =(LinearLayout) findViewById(R.id.llTicket);
	    llPayOnline =(LinearLayout) findViewById(R.id.llPayOnline);
	    listview = (ListView) findViewById(R.id.listview);
	    // Starts with no list; for codes 1 and 2, updateDetailView supplies the payment entries
	    // through setmList.
	    parkingPayResultListAdapter = new ParkingPayResultListAdapter(this, null);
	    listview.setAdapter(parkingPayResultListAdapter);
	}
	
	
	/**
	 * 获取停车详情
	 */
	private void getDetailData() {
		HttpUtil.getParkDetailList(this, getDetailParam(), mDetailConnectionHandler);
	}

	private String getDetailParam() {
		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("mall", Constants.mallId);
			// A null id leaves the key out, since Android's org.json put removes a name whose
			// value is null.
			jsObj.put("parkingDetailId", parkingDetailId);
			if(DataCache.UserDataCache.size()>0){
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsObj.toString();
	}
	
	private ServerConnectionHandler mDetailConnectionHandler = new ServerConnectionHandler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 11:
				// Skips the update when no entity is cached, so a reply without a parsed detail
				// leaves the screen as laid out.
				if(DataCache.parkDetailEntity!=null){
					updateDetailView();
				}
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	protected void updateDetailView(){
		TTParkDetailEntity detailEntity = DataCache.parkDetailEntity;
		String code = detailEntity.getCode();
		// Codes 0 and 3 share the second layout and show the price without the ￥ sign.
		if(code.equals("0") || code.equals("3")){
			rlBody.setVisibility(View.GONE);
			rlBody2.setVisibility(View.VISIBLE);
			
			tvCarNO.setText(detailEntity.getCarNo());
			tvParkHours.setText(detailEntity.getParkHours());
			tvParkTime.setText(detailEntity.getParkTime());
			tvPayPrice.setText(detailEntity.getPayMoney());
			
		}else if(code.equals("2")){
			//已支付
			rlBody.setVisibility(View.VISIBLE);
			rlBody2.setVisibility(View.GONE);
			
			tvCarNO.setText(detailEntity.getCarNo());
			tvParkHours.setText(detailEntity.getParkHours());
			tvParkTime.setText(detailEntity.getParkTime());
			tvPayPrice.setText("￥"+detailEntity.getPayMoney());
			parkingPayResultListAdapter.setmList(detailEntity.getParkPayResultEntities());
			// notifyDataSetChanged makes the ListView redraw with the entries just handed to the
			// adapter.
			parkingPayResultListAdapter.notifyDataSetChanged();
			
			tvPayTime.setText("于"+detailEntity.getPayTime()+"支付");
			
		}else if(code.equals("1")){
			//已支付，未离场
			rlBody.setVisibility(View.VISIBLE);
			rlBody2.setVisibility(View.GONE);
			
			tvCarNO.setText(detailEntity.getCarNo());
			tvParkHours.setText(detailEntity.getParkHours());
			tvParkTime.setText(detailEntity.getParkTime());
			tvPayPrice.setText("￥"+detailEntity.getPayMoney());
			parkingPayResultListAdapter.setmList(detailEntity.getParkPayResultEntities());
			parkingPayResultListAdapter.notifyDataSetChanged();
			
			tvPayTime.setText("于"+detailEntity.getPayTime()+"支付");
			Drawable drawable = getResources()
					.getDrawable(R.drawable.pay_err);
			// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
			// size first; without them the icon would have zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvPayrResult.setCompoundDrawables(drawable, null, null, null);
			tvPayrResult.setText("已支付，未离场");
			
		}
	}
	
	@Override
	protected void initTTView() {
		// Calls the base setup, then sets this screen's title and a back button that finishes the
		// screen.
		super.initTTView();
		setTTTitle("停车详情");
		setTTLeftBtn(R.drawable.tt_chepai_return, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
