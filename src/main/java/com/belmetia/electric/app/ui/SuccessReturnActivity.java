/*
 * Sends the enrollment received from SuccessApplyActivity to the server and then shows the
 * activity picture. onCreate creates the image loader, parses the activity id, reads the remaining
 * extras in findView, and only then calls initView, whose request needs those fields. When the
 * handler gets what 11 it loads Constants.activityPicUrl into the screen's ImageView.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.ImageWorkerTN;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessReturnActivity extends BaseActivity {

	private ImageView imageView;
	private ImageWorkerTN mIwTN;
	private String name;
	private String sex;
	private String mobile;
	private long activityId;
	private String remark;
	private String optionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_success_return);
		mIwTN = new ImageWorkerTN(this);
		String actistr = getIntent().getStringExtra("activityId");
		// parseLong throws NumberFormatException when the extra is missing or not a number, so the
		// id must be numeric text such as "12".
		activityId = Long.parseLong(actistr);
		findView();
		initView();
	}

	public void findView() {
		imageView = (ImageView) findViewById(R.id.imageView);
		name = getIntent().getStringExtra("name");
		sex = getIntent().getStringExtra("sex");
		mobile = getIntent().getStringExtra("phone");
		remark = getIntent().getStringExtra("remark");
		optionName = getIntent().getStringExtra("optionName");

	}

	public void initView() {
		getData();
	}

	ServerConnectionHandler mGetAcitivityInfoHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, but only what 11 loads the picture; other
			// codes leave the ImageView unchanged.
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				mIwTN.loadImage(Constants.activityPicUrl, imageView);
				break;
			default:
				break;
			}
		}
	};

	private void getData() {
		HttpUtil.getActivityInfo(this, mGetAcitivityInfoHandler, getParam());
	}

	private String getParam() {
		JSONObject jsonParams = new JSONObject();
		try {
			// Stored as a long, so the JSON carries a number, for example "activityId":12.
			jsonParams.put("activityId", activityId);
			jsonParams.put("name", name);
			jsonParams.put("sex", sex);
			jsonParams.put("mobile", mobile);
			jsonParams.put("remark", remark);
			// The org.json put with a null value removes the key, so when no option was chosen the
			// body has no optionName field.
			jsonParams.put("optionName", optionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

}
