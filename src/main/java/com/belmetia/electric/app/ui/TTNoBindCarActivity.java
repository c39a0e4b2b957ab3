/*
 * Shown to a user with no bound car: it offers three controls that open the license-plate screen
 * and re-queries the user's personal info on every resume. The text and the button pass isOpenBind
 * true, while the top-right icon opens that screen without the flag. When the query returns code
 * 11 and the plate list in Constants.PERSON_INFO is non-empty, it opens the parking screen and
 * finishes itself. Binding a car elsewhere and coming back therefore forwards the user on.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.IntentUtil;
import com.belmetia.electric.app.utils.TTMyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车界面，用户可以进行车辆绑定，进入我的车辆
 */
public class TTNoBindCarActivity extends BaseActivity {

	/** 绑定车辆文字 */
	private TextView mTvBind;
	
	/** 绑定车辆button */
	private Button mBtnBind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTTView, which looks up views in it.
		setContentView(R.layout.tt_no_bind_car_layout);
		initTTView();
	}

	@Override
	protected void initTTView() {
		super.initTTView();

		// 设置标题                                
		setTTTitle("停车");
		
		// 左上标志
		setTTLeftBtn(R.drawable.baisefanhui, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 退出本Activity
				finish();
			}
		});
		
		// 右上标志
		setTTRightBtn(R.drawable.baisexiaoche, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入我的车辆界面
				IntentUtil.start_activity(TTNoBindCarActivity.this, TTManageLicensePlateActivity.class);
			}
		});
		
        // 初始化车辆绑定相关界面
        mTvBind = (TextView) findViewById(R.id.tv_bind);
        mTvBind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击后进入车辆绑定界面
                Intent mIntent = new Intent(TTNoBindCarActivity.this, TTManageLicensePlateActivity.class);           
                // Flag for the plate screen; the text and the button send the same value.
                mIntent.putExtra("isOpenBind", true);
                startActivity(mIntent); 
			}
		});
        mBtnBind = (Button) findViewById(R.id.bind_plate);
        mBtnBind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击后进入车辆绑定界面
                Intent mIntent = new Intent(TTNoBindCarActivity.this, TTManageLicensePlateActivity.class);           
                mIntent.putExtra("isOpenBind", true);
                startActivity(mIntent);  
			}
		});
	}
	
	/**
	 * 当恢复Activity是自动调用这个方法
	 */
	@Override
	protected void onResume() {
		// Querying on every resume, not only in onCreate, lets a return from the binding screen
		// trigger the redirect.
		super.onResume();
		
		// 获取绑定的车辆信息
		getPersonalData();
	}

	/**
	 * 获取绑定的车辆信息
	 */
	private void getPersonalData() {
		TTMyHttpUtil.queryPersonalInfo(this, getPersonalInfoParam(),
				mPersonalHandler);
	}

	/**
	 * 创建绑定的车辆信息JSON
	 * 
	 * @return
	 */
	private String getPersonalInfoParam() {
		JSONObject jsObj = new JSONObject();
		try {
			// TGC and mall are both added only when a user is cached; otherwise an empty JSON
			// object "{}" is sent.
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				jsObj.put("mall", Constants.mallId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}
	
	/**
	 * 处理返回绑定车辆信息
	 */
	private Handler mPersonalHandler = new Handler(){
		public void handleMessage(Message msg) {

			// The cast comes before the switch, so obj must be a String or null for every message
			// code, not only 1 and 2.
			String tips = (String) msg.obj;
			// 隐藏提示框               
			dismissLoadingDialog(); 
			// 根据消息类型，执行相应的操作
			switch (msg.what) {

			case 1:
			case 2:
				// 如果请求失败，显示提示信息
				showCustomToast(tips);
				break;

			case 11:
				// An empty plate list keeps the user on this screen with no message shown.
				if(!Constants.PERSON_INFO.getPlateList().isEmpty()){
				       // 进入停车界面
	                	IntentUtil.start_activity(TTNoBindCarActivity.this, TTParkCarActivity.class);
	                	// Finishing removes this screen, so Back from the parking screen does not
	                	// return to it.
	                	finish();
				}
				break;

			default:
				break;
			}
		};
	};
}
