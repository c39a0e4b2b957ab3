/*
 * Lets the user rate an assistant with one to three stars and submit the score. onCreate reads the
 * mall id from the account_info preferences and the assistant and message ids from the launching
 * intent, then binds views and listeners. Star taps set num and the star images; the submit button
 * passes num to sendScore, whose reply either locks the form or toasts the server's message. The
 * Volley queue created here is stopped in onDestroy.
 */
package com.belmetia.electric.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.PostUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessActivity extends BaseActivity implements View.OnClickListener {

	private ImageView leftHome;
	private ImageView xing1;
	private ImageView xing2;
	private ImageView xing3;
	private TextView tvSubmit;
	private ImageView ivKeFuIcon;
	private boolean isFirstXingSelect = true;
	private boolean isSeconeXingSelect = true;
	private boolean isThirdXingSelect = true;
	/**
	 * Submitting without tapping a star sends a score of 3.
	 */
	private int num = 3;
	private RequestQueue requestQueue;
	private String assistantId = "";
	private String messageId;
	private String mallId; // 商场id
	private int result = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assess_item);
		requestQueue = Volley.newRequestQueue(this);

		// 获取商场id
		SharedPreferences share = getSharedPreferences("account_info", Context.MODE_PRIVATE);
		// A missing mall entry yields -1, sent as "-1".
		mallId=String.valueOf(share.getInt("mall", -1));
		
		
		Intent intent=getIntent();
		// Missing extras stay null, and JSONObject.put with a null value leaves that key out of
		// the payload.
		assistantId=intent.getStringExtra("assistantId");
		messageId=intent.getStringExtra("messageId");
		initView();
		initEvent();
	}
	

	

	protected void initView() {
		leftHome = (ImageView) findViewById(R.id.img_back_askactivity);
		xing1 = (ImageView) findViewById(R.id.xingxing_01);
		xing2 = (ImageView) findViewById(R.id.xingxing_02);
		xing3 = (ImageView) findViewById(R.id.xingxing_03);
		tvSubmit = (TextView) findViewById(R.id.tv_btn_assess);
		ivKeFuIcon=(ImageView) findViewById(R.id.kefu_icon);
	}



	protected void initEvent() {
		leftHome.setOnClickListener(this);
		xing1.setOnClickListener(this);
		xing2.setOnClickListener(this);
		xing3.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Each star marks itself and those before it as selected and the rest as unselected, so
		// num equals the number of lit stars.
		case R.id.xingxing_01:

			isFirstXingSelect = true;
			xing1.setImageResource(R.drawable.selected_xingxing);
			xing2.setImageResource(R.drawable.unselected_xingxing);
			xing3.setImageResource(R.drawable.unselected_xingxing);
			num = 1;
			break;
		case R.id.xingxing_02:

			xing1.setImageResource(R.drawable.selected_xingxing);
			xing2.setImageResource(R.drawable.selected_xingxing);
			xing3.setImageResource(R.drawable.unselected_xingxing);
			num = 2;
			break;
		case R.id.xingxing_03:
			xing1.setImageResource(R.drawable.selected_xingxing);
			xing2.setImageResource(R.drawable.selected_xingxing);
			xing3.setImageResource(R.drawable.selected_xingxing);
			num = 3;
			break;
		case R.id.tv_btn_assess:
			
			sendScore(num);
			break;
		case R.id.img_back_askactivity:
			finish();
			break;
		default:
			break;
		}

	}

	public void sendScore(int num) {
		// The JSON from getParam is appended as is to the URL, with no encoding here and a null
		// body.
		PostUtils.httpPostRequest(Constants.SUBMIT_SCORE_URL + getParam(num), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				if (json != null) {
					String msg = null;
					try {
						msg = (String) json.get("msg");

						// Success is judged only by the msg text matching this fixed string; any
						// other msg is shown to the user.
						if (msg.equals("成功")) {
							Toast.makeText(AssessActivity.this, "感谢您的评价！", Toast.LENGTH_SHORT).show();
							tvSubmit.setBackgroundResource(R.drawable.shape_unselected_asses);
							tvSubmit.setText("已评价");
							// Disabling the button and stars stops a second submission and any
							// change to the score.
							tvSubmit.setEnabled(false);
							xing1.setEnabled(false);
							xing2.setEnabled(false);
							xing3.setEnabled(false);

						}else {
							Toast.makeText(AssessActivity.this, msg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					

				}
			}
		}, this);
	}
	
	public String getParam(int num) {

		JSONObject jsonObject = new JSONObject();
		try {
			// With no cached user nothing is added and "{}" is still sent.
			if (DataCache.UserDataCache.size() > 0) {
				jsonObject.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				jsonObject.put("assistantId", assistantId);
				jsonObject.put("mallId", mallId);
				// The score goes as text, for example "2".
				jsonObject.put("score", num + "");
				jsonObject.put("messageId", messageId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the queue's dispatcher threads end with the screen
		requestQueue.stop();
	}

}
