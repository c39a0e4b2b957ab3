/*
 * Shows the car owner's real name, sex and driving-licence number from the first cached user
 * entry, and saves each one to the server separately when it is edited. Name and licence are
 * edited in TTParkingCarUserNameActivity, which is started with a "type" extra of "1" or "2" and
 * answers through onActivityResult. Sex is picked from a popup at the bottom of the screen. Each
 * edit sets one of the shared sex, realName and cardNumber fields, clears the other two and calls
 * updateSexData. Its type argument picks which handler gets the server reply. That handler writes
 * the pending value into the cache on what 11, and on 1 or 2 shows the tip and puts the cached
 * value back in the label.
 */
package com.belmetia.electric.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 修改车主信息页面  完善资料
public class TTParkingCarUserInfoActivity extends BaseActivity{

	private RelativeLayout mRlCarUsername;					    // 姓名
	private TextView mTvCarUsername;						
	private RelativeLayout mRlCarUsersex;					    // 性别
	private TextView mTvCarUsersex;
	private RelativeLayout mRlCarLicense;					    // 驾驶证号
	private TextView mTvCarLicense;
	
	private PopupWindow sexWindow;								// 性别选择
	
	
	/**
	 * Both launches use this one request code, so the returned "type" extra, not the request code,
	 * tells a name result from a licence result.
	 */
	private static final int PARK_CAR_INFO = 10011;
	
	/**
	 * These hold the values for the save in progress. Each edit fills one and empties the other
	 * two, so a handler's what 11 branch reads the value that was actually sent.
	 */
	private String sex = "";
	private String realName = "";
	private String cardNumber = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_parking_car_user_layout);
		// Keep this order: initData writes to the text views that initView looks up, so calling it
		// earlier would hit null fields.
		initTTView();
		initView();
		initData();
	}
	
	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("完善资料");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	// 初始化View
	private void initView(){
		mRlCarUsername = (RelativeLayout)findViewById(R.id.rl_car_username);
		mRlCarUsername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TTParkingCarUserInfoActivity.this,TTParkingCarUserNameActivity.class);
				intent.putExtra("type", "1");
				// mTvCarUsername is only assigned a few lines below, which works because this
				// listener reads it on tap, after initView has returned.
				intent.putExtra("info", mTvCarUsername.getText().toString());
				startActivityForResult(intent, PARK_CAR_INFO);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
			}
		});
		mTvCarUsername = (TextView)findViewById(R.id.tv_car_username);
		mRlCarUsersex = (RelativeLayout)findViewById(R.id.rl_car_usersex);
		mRlCarUsersex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexWindow(mRlCarUsersex);
			}
		});
		mTvCarUsersex = (TextView)findViewById(R.id.tv_car_usersex);
		mRlCarLicense = (RelativeLayout)findViewById(R.id.rl_car_license);
		mRlCarLicense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TTParkingCarUserInfoActivity.this,TTParkingCarUserNameActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("info", mTvCarLicense.getText().toString());
				startActivityForResult(intent, PARK_CAR_INFO);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
			}
		});
		mTvCarLicense = (TextView)findViewById(R.id.tv_car_license);
	}
	
	// 初始化数据
	private void initData(){
		// Only the first cached user is used. Here any sex other than "1" shows as 女, while the
		// reply handlers leave the label blank for values other than "1" or "2".
		if(DataCache.UserDataCache.size()>0){
			mTvCarUsername.setText(DataCache.UserDataCache.get(0).getRealname());
			if(DataCache.UserDataCache.get(0).getSex().equals("1")){
				mTvCarUsersex.setText("男");
			}else{
				mTvCarUsersex.setText("女");
			}
			mTvCarLicense.setText(DataCache.UserDataCache.get(0).getCardNumber());
		}else{
			mTvCarUsername.setText("");
			mTvCarUsersex.setText("");
			mTvCarLicense.setText("");
		}
	}
	
	
	/**
	 * Handles the reply to a sex save; msg.obj is cast to the tip string for every message code.
	 */
	private ServerConnectionHandler mServerConnectionHandlerSex = new ServerConnectionHandler(){
		@Override
		public void handleMessage(Message msg){
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				if(DataCache.UserDataCache.size()>0){
					if (DataCache.UserDataCache.get(0).getSex().equals("1")) {
						mTvCarUsersex.setText("男");
					} else if (DataCache.UserDataCache.get(0).getSex().equals("2")) {
						mTvCarUsersex.setText("女");
					} else {
						mTvCarUsersex.setText("");
					}
				}
				break;
			// On success, both the cached sex and the global Constants.THEME_COLOR switch to match
			// the sent value; if sex is neither "1" nor "2", nothing changes.
			case 11:
				if(DataCache.UserDataCache.size()>0){
					if(sex.equals("1")){
						DataCache.UserDataCache.get(0).setSex("1");
						Constants.THEME_COLOR = Constants.THEME_COLOR_BOY;
						mTvCarUsersex.setText("男");
					}else if(sex.equals("2")){
						DataCache.UserDataCache.get(0).setSex("2");
						Constants.THEME_COLOR = Constants.THEME_COLOR_GRIL;
						mTvCarUsersex.setText("女");
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles the reply to a real-name save. On failure the label falls back to the cached name,
	 * which undoes the early label update made in onActivityResult.
	 */
	private ServerConnectionHandler mServerConnectionHandlerRealName = new ServerConnectionHandler(){
		@Override
		public void handleMessage(Message msg){
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				if(DataCache.UserDataCache.size()>0){
					if (!DataCache.UserDataCache.get(0).getRealname().equals("")) {
						mTvCarUsername.setText(DataCache.UserDataCache.get(0).getRealname());
					} else {
						mTvCarUsername.setText("");
					}
				}
				break;
			case 11:
				// An empty pending realName is never written to the cache, so the previous name
				// stays.
				if(DataCache.UserDataCache.size()>0 && !realName.equals("")){
					DataCache.UserDataCache.get(0).setRealname(realName);
					mTvCarUsername.setText(realName);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles the reply to a licence-number save; on failure the label returns to the cached card
	 * number, and on success a non-empty cardNumber is stored.
	 */
	private ServerConnectionHandler mServerConnectionHandlerCardNumber = new ServerConnectionHandler(){
		@Override
		public void handleMessage(Message msg){
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				if(DataCache.UserDataCache.size()>0){
					if (!DataCache.UserDataCache.get(0).getCardNumber().equals("")) {
						mTvCarLicense.setText(DataCache.UserDataCache.get(0).getCardNumber());
					} else {
						mTvCarLicense.setText("");
					}
				}
				break;
			case 11:
				if(DataCache.UserDataCache.size()>0 && !cardNumber.equals("")){
					DataCache.UserDataCache.get(0).setCardNumber(cardNumber);
					mTvCarLicense.setText(cardNumber);
				}
				break;
			default:
				break;
			}
		}
	};
	
	// 修改车主数据
	private void updateSexData(String type){
		// Builds the profile request with the session TGC (an empty string when no user is cached)
		// and only one field filled: "1" sends sex, "2" realName, "3" cardNumber, and the other
		// two go as "". For example, a licence result "A123" leads to type "3", which sends
		// cardNumber "A123" and sends the reply to mServerConnectionHandlerCardNumber. Any other
		// type sends no request.
		JSONObject obj = new JSONObject();
		try {
			if(DataCache.UserDataCache.size()>0){
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}else{
				obj.put("TGC", "");
			}
			if(type.equals("1")){
				obj.put("sex", sex);
				obj.put("realName", "");
				obj.put("cardNumber", "");
				HttpUtil.carOwnerProfile(TTParkingCarUserInfoActivity.this, mServerConnectionHandlerSex, obj.toString());
			}else if(type.equals("2")){
				obj.put("sex", "");
				obj.put("realName", realName);
				obj.put("cardNumber", "");
				HttpUtil.carOwnerProfile(TTParkingCarUserInfoActivity.this, mServerConnectionHandlerRealName, obj.toString());
			}else if(type.equals("3")){
				obj.put("sex", "");
				obj.put("realName", "");
				obj.put("cardNumber", cardNumber);
				HttpUtil.carOwnerProfile(TTParkingCarUserInfoActivity.this, mServerConnectionHandlerCardNumber, obj.toString());
			}
		} catch (JSONException e) {
			// Reached only if building the JSON fails, and then no request is sent.
			dismissLoadingDialog();
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result is handled, and the edit screen sends that only with non-empty
		// text. The types shift here: a returned "1" (name) saves with updateSexData("2"), and a
		// returned "2" (licence) saves with "3". The label is updated before the server answers.
		if(requestCode == PARK_CAR_INFO && resultCode == RESULT_OK){
			String type = data.getStringExtra("type");
			String info = data.getStringExtra("info");
			if(type.equals("1")){
				mTvCarUsername.setText(info);
				sex = "";
				realName = info;
				cardNumber = "";
				updateSexData("2");
			}else if(type.equals("2")){
				mTvCarLicense.setText(info);
				sex = "";
				realName = "";
				cardNumber = info;
				updateSexData("3");
			}
		}
	}
	
	/**
	 * 性别选择
	 * @param parent
	 */
	public void showSexWindow(View parent) {
		// Each call inflates a fresh popup and replaces the sexWindow reference, so dismiss calls
		// always target the window shown last.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_sex_window, null, false);
		sexWindow = new PopupWindow(view);
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.qg_fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.qg_push_bottom_in_2));
		sexWindow.setWidth(LayoutParams.FILL_PARENT);
		sexWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches, enabled on the next line, can
		// close the window.
		sexWindow.setBackgroundDrawable(new BitmapDrawable());
		sexWindow.setOutsideTouchable(true);
		sexWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		sexWindow.update();
		Button btnMan = (Button) view.findViewById(R.id.btn_man);
		btnMan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//性别需要传给对应的接口
				sex = "1";
				realName = "";
				cardNumber = "";
				// The label is set after the request is started; the reply handler sets it again
				// on both success and failure.
				updateSexData("1");
				mTvCarUsersex.setText("男");
				
				sexWindow.dismiss();
			}
		});
		Button btnWomen = (Button) view.findViewById(R.id.btn_women);
		btnWomen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvCarUsersex.setText("女");
				//性别需要传给对应的接口
				sex = "2";
				realName = "";
				cardNumber = "";
				// Both buttons save with type "1"; only the sex value differs ("1" or "2").
				updateSexData("1");
				sexWindow.dismiss();
			}
		});
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel sends nothing and leaves the pending fields as they were.
				sexWindow.dismiss();
			}
		});
		// Tapping ll_temp also closes the window without saving.
		LinearLayout ll_temp = (LinearLayout) view.findViewById(R.id.ll_temp);
		ll_temp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sexWindow.dismiss();
			}
		});
	}
	
	
}
