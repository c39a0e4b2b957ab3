/*
 * Single text-entry screen used for both the real name and the driving-licence number. The
 * caller's "type" extra ("1" for name, anything else for licence) picks the title and hint, and
 * "info" fills the field in advance. OK sends back the same type and the typed text with
 * RESULT_OK, and refuses empty input with a toast. The back button finishes without setting a
 * result, so the caller gets RESULT_CANCELED and changes nothing.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TTParkingCarUserNameActivity extends BaseActivity{
	private EditText mEtName;
	private Button mBtnOk;						   // 确定
	
	
	private String type = "1";
	
	private String info = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_park_car_user_name_layout);
		initTTView();
		initView();
	}
	
	@Override
	protected void initTTView() {
		super.initTTView();
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	// 初始化View
	private void initView(){
		Intent intent = getIntent();
		// The caller must provide "type"; it replaces the "1" default and is returned unchanged.
		type = intent.getStringExtra("type");
		info = intent.getStringExtra("info");
		mEtName = (EditText)findViewById(R.id.et_car_username);
		if(type.equals("1")){
			setTTTitle("姓名");
			mEtName.setHint("请输入真实姓名");
			mEtName.setText(info);
		}else{
			setTTTitle("驾驶证号");
			mEtName.setHint("请输入驾驶证号");
			mEtName.setText(info);
		}
		mBtnOk = (Button)findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is refused; input that is only spaces is accepted.
				if(mEtName.getText().toString().equals("")){
					showCustomToast("输入不可为空");
				}else{
					Intent intent = new Intent();
					intent.putExtra("type", type);
					intent.putExtra("info", mEtName.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	// 绑定车牌
	private String getBindPlateParam() {
		// Adds TGC and the mall id only when a user is cached; otherwise an empty JSON object is
		// returned.
		JSONObject jsObj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				jsObj.put("mall", Constants.mallId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}
	
	private Handler mBindPlateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			// The loading dialog is closed before any message code is handled.
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			case 11:
				ToastUtil.showExceptionTips(TTParkingCarUserNameActivity.this, "");
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
