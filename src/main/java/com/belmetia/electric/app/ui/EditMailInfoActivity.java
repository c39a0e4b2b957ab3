/*
 * Lets the user change their email. The field is prefilled from the first cached user; on save a
 * valid address is sent with that user's TGC to the profile request, and the reply arrives on a
 * main-thread handler. Code 11 writes the address back into the cache and closes the screen; any
 * other code toasts the server message.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改邮箱
 */
public class EditMailInfoActivity extends BaseActivity implements OnClickListener {

	private EditText et_mail;

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			if (msg.what == 11) {
				// The field is read again rather than the submitted value, so text typed while the
				// request was pending is what gets cached.
				DataCache.UserDataCache.get(0).setEmail(et_mail.getText().toString().trim());
				finish();
			} else {
				// Every non-11 reply must carry a String in msg.obj, since it is cast directly.
				showCustomToast((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_mail_info);
		et_mail = (EditText) findViewById(R.id.et_mail);
		// Needs at least one cached user, as do the save and reply paths.
		et_mail.setText(DataCache.UserDataCache.get(0).getEmail());
		findViewById(R.id.btn_save_mail).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String mail = et_mail.getText().toString().trim();
		// Invalid input is rejected before the loading dialog, so no request is sent.
		if (!StringUtil.isEmail(mail)) {
			showCustomToast("抱歉,您输入的邮箱地址不正确,请检查后重新输入");
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			obj.put("email", mail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoadingDialog("请求提交中...");
		HttpUtil.editProfile(this, mServerConnectionHandler, obj.toString());
	}
}
