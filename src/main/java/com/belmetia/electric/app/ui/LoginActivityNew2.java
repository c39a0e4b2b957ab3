/*
 * Collects account and password, rejects empty input, stores both in Constants and sends a login
 * request. The result arrives on a main-thread handler that always toasts the reply text and
 * closes the screen only on code 11. The register link opens registration and closes this screen.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.IntentUtil;

/**
 * 登录界面
 */
public class LoginActivityNew2 extends BaseActivity implements OnClickListener {

	private EditText et_account, et_password;

	private ServerConnectionHandler mServerLogConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// The toast comes before the code check, so successful logins also show msg.obj, which
			// is cast to String for every code.
			showCustomToast((String) msg.obj);
			if (msg.what == 11) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new2);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String account = et_account.getText().toString().trim();
			// The password is not trimmed, so surrounding spaces are kept and a password of only
			// spaces passes the empty check.
			String pwd = et_password.getText().toString();
			if (account.equals("") || pwd.equals("")) {
				showCustomToast("请输入账号和密码");
				break;
			}
			// Stored before the request, so they hold the attempted credentials even when login
			// fails.
			Constants.logUserName = account;
			Constants.logUserPassword = pwd;
			showLoadingDialog("请求提交中...");
			// The request gets the base context, not the activity.
			HttpUtil.requestLoginNew(getBaseContext(), account, pwd, mServerLogConnectionHandler);
			break;
		case R.id.tv_register:
			IntentUtil.start_activity(this, RegisterActivityNew.class);
			// Closing after starting registration keeps back navigation from returning here.
			finish();
			break;
		default:
			break;
		}
	}
}
