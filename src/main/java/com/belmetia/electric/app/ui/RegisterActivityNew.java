/*
 * Runs a sign-up screen that registers a user by mobile number or email and then logs that user
 * in. Clicks go through onClick, which checks the form and posts a JSON body through HttpUtil.
 * Replies come back on the ServerConnectionHandler fields, and each can start the next request: a
 * successful register starts a login, and a successful login may start a wifi login and a lottery
 * check before the screen closes. A Timer thread runs the verification-code countdown by posting
 * to the main-thread handler. The isNeedVerify reply sets isNeedCode and isNeedSb, which decide
 * what submit requires.
 */
package com.belmetia.electric.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.DataUtil;
import com.belmetia.electric.app.utils.DateTimePickDialogUtil;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.ImageTool;
import com.belmetia.electric.app.utils.IntentUtil;
import com.belmetia.electric.app.utils.LogUtil;
import com.belmetia.electric.app.utils.MD5Utils;
import com.belmetia.electric.app.utils.StringUtil;
import com.belmetia.electric.app.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivityNew extends BaseActivity implements OnClickListener {

	/**
	 * Countdown timer for the code button; a new one is created on each code request, and the old
	 * one is cancelled first so two never tick together.
	 */
	private Timer timer;

	/**
	 * Task paired with timer; both are cancelled together when the register reply succeeds.
	 */
	private TimerTask timerTask;

	// 手机注册和邮箱注册
	private Button btn_get_ident_code, btn_reg_byMail, btn_reg_byMobile;

	// 验证码，电话号码，邮箱，密码，
	private EditText et_identifying_code, et_phoneNumber, et_email, et_password;

	private LinearLayout ll_code;

	/**
	 * Raw phone number read from the form; it is copied into editPhoneNum before any request uses
	 * it.
	 */
	private String phoneNum1;

	/**
	 * Raw password read from the form; it is copied into editPhonePwd, which the request and the
	 * later login use.
	 */
	private String pwd;

	// 注册类型,默认为手机注册
	private int mRegisterType = 0;

	// 服务条款
	private CheckBox cb_reg_agreement;

	private TextView tv_reg_agreement;

	// 完成注册
	private Button tv_reg_submit;

	private ImageView iv_reg_back;

	private int[] mAvatarArray = { R.drawable.member01, R.drawable.member02, R.drawable.member03,
			R.drawable.member04 };

	/**
	 * Holds the popup most recently built by showPopupWindow, so each option listener can dismiss
	 * it.
	 */
	private PopupWindow popupWindow;

	private ImageView delPhoneNumber;
	private ImageView delEmail;
	private ImageView delPassword;
	private ImageView delRelName;

	private EditText et_rel_name;

	private TextView et_sex;

	/**
	 * Sex code kept as a string: "1" man, "2" woman, empty when unset; it is sent as "sex" only
	 * when not empty.
	 */
	private String sex = "1";

	private EditText et_brithday;

	/**
	 * Empty until submit copies it from et_brithday; the phone branch does that only when isNeedSb
	 * is true, otherwise the earlier value is sent.
	 */
	private String brithday = "";
	/**
	 * Age option number "1" to "6" chosen in the popup; "0" until a choice is confirmed.
	 */
	private String ageLevel = "0";
	/**
	 * Distance option number "1" to "5" chosen in the popup; "0" until a choice is confirmed.
	 */
	private String distanceLevel = "0";

	private LinearLayout mllMima;
	private LinearLayout mllYanzhengma;

	/**
	 * Phone credentials captured on each code request or phone submit; the register reply logs in
	 * with this pair when isPhoneRegister is true.
	 */
	private String editPhoneNum;
	private String editPhonePwd;
	/**
	 * Email credentials set only when an email submit passes validation; the register reply uses
	 * them when isPhoneRegister is false.
	 */
	private String editUserName;
	private String editPwd;

	private String relName;
	private String editRealName;

	/**
	 * Chooses which credential pair the register reply logs in with; the code button and the email
	 * submit branch change it.
	 */
	private boolean isPhoneRegister = true;
	/**
	 * The pair actually used for the login, copied into Constants and the "account_info"
	 * preferences.
	 */
	private String account;
	private String password;

	// 获取验证码 倒计时间
	int count = 59;

	private LinearLayout mLlSb;

	private TextView tvUsersexWoman;
	private TextView tvUsersexMan;
	private ImageView ivUsersexWoman;
	private ImageView ivUsersexMan;
	private TextView tvUserage;
	private TextView tvDistance;
	private RelativeLayout rlUserage;
	private RelativeLayout rlDistance;

	private LinearLayout mLlRegisterTips;

	private WifiInfo wifiInfo;
	/**
	 * Read once from the "isWifi" intent extra, default 0; the login reply checks it.
	 */
	private int isWifi = 0; // 1代表登录后需要进行wifi授权

	/**
	 * Runs on the main thread so the timer thread never touches views: what 0 disables the code
	 * button and shows the current count, and what 1 enables it again with a retry label.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btn_get_ident_code.setEnabled(false);
				btn_get_ident_code.setText("获取验证码/" + count + "S");
				break;
			case 1:
				btn_get_ident_code.setEnabled(true);
				btn_get_ident_code.setText("重新获取");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 注册服务端数据处理
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			// Register reply. what 11 is the success case: it stops the countdown, starts a login
			// with the same credentials and stores them. The server text in msg.obj is shown for
			// every what.
			LogUtil.d("RegisterActivity", "msg.what = " + msg.what);
			LogUtil.d("RegisterActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			String msg1 = msg.obj.toString();
			switch (msg.what) {
			case 11:
				// Cancelling here keeps the timer from re-enabling the code button after the
				// account already exists.
				if (timer != null && timerTask != null) {
					timerTask.cancel();
					timer.cancel();
				}
				// The login reply goes to mServerLogConnectionHandler, which later closes this
				// screen.
				if (isPhoneRegister) {
					account = editPhoneNum;
					password = editPhonePwd;
					HttpUtil.requestLoginNew(getBaseContext(), editPhoneNum, editPhonePwd,
							mServerLogConnectionHandler);
				} else {
					account = editUserName;
					password = editPwd;
					HttpUtil.requestLoginNew(getBaseContext(), editUserName, editPwd, mServerLogConnectionHandler);
				}
				// Stored in Constants so getLoginWifiParam can send the same account and password
				// if a wifi login follows.
				Constants.logUserName = account;
				Constants.logUserPassword = password;
				// Writes to the same "account_info" file as saveUserData, but under the keys
				// loginname and password instead of name and pwd.
				SharedPreferences pref = getSharedPreferences("account_info", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("userId", Constants.userId + "");
				editor.putString("loginname", account);
				editor.putString("password", password);
				editor.commit();
				break;
			default:
				break;
			}
			// Runs after the switch, so success and failure texts are both shown.
			showCustomToast(msg1);
		}

	};

	/**
	 * 修改头像服务端数据处理
	 */
	private ServerConnectionHandler mServerChangeIconConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			// Icon-change reply: on what 11 it opens HomeActivityNew and closes this screen; other
			// codes only hide the loading dialog.
			LogUtil.d("BrandActivity", "msg.what = " + msg.what);
			LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				IntentUtil.start_activity(RegisterActivityNew.this, HomeActivityNew.class);
				finish();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 登录服务端数据处理
	 */
	private ServerConnectionHandler mServerLogConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("LoginActivity", "msg.what = " + msg.what);
			LogUtil.d("LoginActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			// Login reply. Codes 1 and 2 show the failure text. On 11 the device is bound, the
			// wifi details are read, an optional wifi login and a lottery check are sent, and the
			// screen finishes.
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			case 11:
				DataUtil.bindDevice(RegisterActivityNew.this);
				showCustomToast(tips);

				// wifiInfo must be assigned before getLoginWifiParam runs, because that method
				// reads its MAC and IP with no null check.
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				wifiInfo = wifiManager.getConnectionInfo();

				// Only when the screen was opened with the isWifi extra set to 1.
				if (isWifi == 1) {
					showCustomToast("正在进行wifi授权，请稍等");
					HttpUtil.LoginWifi(getLoginWifiParam(), mLoginWifiHandler);// 登陆wifi
				}
				checkIsLotteryDrawToday();// 是否有抽奖页面
				// The screen finishes right after sending the wifi and lottery requests, so those
				// replies arrive at an activity that is already finishing.
				finish();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 抽奖检测服务端数据处理
	 */
	private ServerConnectionHandler mServerConnectionHandlerCheckLottery = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			// Lottery check reply. Codes 1 and 2 show an error tip; on 11 a body of exactly "0"
			// means a draw is open today and opens LotteryActivityNew with a slide animation. Any
			// other body does nothing.
			switch (msg.what) {
			case 1:
			case 2:
				String fail = (String) msg.obj;
				ToastUtil.showExceptionTips(RegisterActivityNew.this, fail);
				break;
			case 11: // 返回0 今天可以抽奖
				if(((String)msg.obj).equals("0")){
					
					Intent intent = new Intent(RegisterActivityNew.this,
							LotteryActivityNew.class); 
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);

				}
				break;
			default:
				break;
			}
		}

	};
	
	
	/**
	 * Wifi login reply: failures only close the loading dialog, and success shows the server text
	 * only if it is not null or empty.
	 */
	private ServerConnectionHandler mLoginWifiHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("LoginActivity", "msg.what = " + msg.what);
			LogUtil.d("LoginActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 1:
			case 2:
				dismissLoadingDialog();
				break;
			case 11:
				if (!StringUtil.isNullOrEmpty(tips)) {
					showCustomToast(tips);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 获取验证码服务端数据处理
	 */
	private ServerConnectionHandler mCodeServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			// Code request reply: only failures (1 and 2) are shown. Success is silent because the
			// countdown already started when the request was sent.
			LogUtil.d("RegisterVerifyActivity", "msg.what = " + msg.what);
			LogUtil.d("RegisterVerifyActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			String msg1 = (String) msg.obj;
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(msg1);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 验证码服务端数据处理
	 */
	private ServerConnectionHandler mIsNeedVerifyHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("RegisterActivity", "msg.what = " + msg.what);
			LogUtil.d("RegisterActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			// arg1 decides whether a verification code is needed (0 no, 1 yes) and arg2 whether
			// the extra fields block is needed (0 no, 1 yes). Any other value leaves that setting
			// as it was. The password row background changes because it becomes the last or a
			// middle row.
			switch (msg.what) {
			case 11:
				int type = msg.arg1;
				int nsbType = msg.arg2;
				if (type == 0) {
					isNeedCode = false;
					ll_code.setVisibility(View.GONE);
					mllMima.setBackgroundResource(R.drawable.denglukuangxia);
				} else if (type == 1) {
					ll_code.setVisibility(View.VISIBLE);
					isNeedCode = true;
					mllMima.setBackgroundResource(R.drawable.denglukuangzhong);
				}
				if (nsbType == 0) {
					mLlSb.setVisibility(View.GONE);
					isNeedSb = false;
				} else if (nsbType == 1) {
					isNeedSb = true;
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Both stay false until the isNeedVerify reply arrives, so a submit sent before then needs no
	 * code and skips the extra checks.
	 */
	boolean isNeedCode;
	boolean isNeedSb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_new2);

		mLlRegisterTips = (LinearLayout) findViewById(R.id.ll_register_tips);
		mLlRegisterTips.setVisibility(View.GONE);

		// Read before initView, so this value is set before any login reply can check it.
		isWifi = getIntent().getIntExtra("isWifi", 0);

		initView();
	}

	/**
	 * Finds the views and wires the listeners. Phone mode is the starting state (mRegisterType 0),
	 * and each input with a clear icon gets a watcher that shows the icon only while the input has
	 * text.
	 */
	private void initView() {
		delPhoneNumber = (ImageView) findViewById(R.id.del_phoneNumber);
		delPhoneNumber.setOnClickListener(this);
		delEmail = (ImageView) findViewById(R.id.del_email);
		delEmail.setOnClickListener(this);
		delPassword = (ImageView) findViewById(R.id.del_password);
		delRelName = (ImageView) findViewById(R.id.del_rel_name);
		delPassword.setOnClickListener(this);
		delRelName.setOnClickListener(this);

		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_phoneNumber.addTextChangedListener(getTextWatcher(et_phoneNumber, delPhoneNumber));
		et_email = (EditText) findViewById(R.id.et_email);
		et_email.addTextChangedListener(getTextWatcher(et_email, delEmail));
		et_password = (EditText) findViewById(R.id.et_password);
		et_rel_name = (EditText) findViewById(R.id.et_rel_name);
		et_sex = (TextView) findViewById(R.id.et_sex);
		et_brithday = (EditText) findViewById(R.id.et_brithday);
		et_password.addTextChangedListener(getTextWatcher(et_password, delPassword));
		et_rel_name.addTextChangedListener(getTextWatcher(et_rel_name, delRelName));

		et_identifying_code = (EditText) findViewById(R.id.et_identifying_code);
		btn_get_ident_code = (Button) findViewById(R.id.btn_get_ident_code);

		cb_reg_agreement = (CheckBox) findViewById(R.id.cb_reg_agreement);
		tv_reg_agreement = (TextView) findViewById(R.id.tv_reg_agreement);
		tv_reg_submit = (Button) findViewById(R.id.tv_reg_submit);
		iv_reg_back = (ImageView) findViewById(R.id.iv_reg_back);

		ll_code = (LinearLayout) findViewById(R.id.ll_code);

		btn_reg_byMail = (Button) findViewById(R.id.btn_reg_byMail);
		btn_reg_byMail.setSelected(true);
		btn_reg_byMobile = (Button) findViewById(R.id.btn_reg_byMobile);

		mLlSb = (LinearLayout) findViewById(R.id.ll_sb);

		et_sex.setOnClickListener(this);
		et_brithday.setOnClickListener(this);
		btn_reg_byMail.setOnClickListener(this);
		btn_reg_byMobile.setOnClickListener(this);
		iv_reg_back.setOnClickListener(this);
		tv_reg_submit.setOnClickListener(this);
		tv_reg_agreement.setOnClickListener(this);
		btn_get_ident_code.setOnClickListener(this);

		mllMima = (LinearLayout) findViewById(R.id.ll_mima);
		mllYanzhengma = (LinearLayout) findViewById(R.id.ll_yanzhengma);

		// The reply handler uses ll_code, mllMima and mLlSb, which are all found above this call.
		HttpUtil.isNeedVerify(getBaseContext(), mIsNeedVerifyHandler);

		tvUsersexWoman = (TextView) findViewById(R.id.tv_usersex_woman);
		tvUsersexWoman.setOnClickListener(this);
		ivUsersexWoman = (ImageView) findViewById(R.id.iv_usersex_woman);
		ivUsersexWoman.setOnClickListener(this);
		tvUsersexMan = (TextView) findViewById(R.id.tv_usersex_man);
		tvUsersexMan.setOnClickListener(this);
		ivUsersexMan = (ImageView) findViewById(R.id.iv_usersex_man);
		ivUsersexMan.setOnClickListener(this);
		tvUserage = (TextView) findViewById(R.id.tv_userage);
		rlUserage = (RelativeLayout) findViewById(R.id.rl_userage);
		// The age row opens the popup in mode "2"; the distance row below uses mode "3".
		rlUserage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(rlUserage, "2");
			}
		});
		tvDistance = (TextView) findViewById(R.id.tv_distance);
		rlDistance = (RelativeLayout) findViewById(R.id.rl_distance);
		rlDistance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(rlDistance, "3");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One listener for every view wired with this: clear icons empty their inputs, the sex
		// views set the sex code, and the code, submit and mode buttons run the flows below.
		switch (v.getId()) {
		case R.id.iv_reg_back:
			Intent mIntent = new Intent(RegisterActivityNew.this, LoginActivityNew2.class);
			startActivity(mIntent);
			finish();
			break;
		case R.id.del_phoneNumber:
			et_phoneNumber.setText("");
			break;
		case R.id.del_email:
			et_email.setText("");
			break;
		case R.id.del_password:
			et_password.setText("");
			break;
		case R.id.del_rel_name:
			et_rel_name.setText("");
			break;
		case R.id.et_sex:
			AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivityNew.this);
			// Maps the sex code to the preselected item by subtracting one: "1" gives item 0
			// (man), "2" gives item 1 (woman), and empty falls back to item 0.
			builder.setSingleChoiceItems(R.array.register_sex, sex.equals("") ? 0 : Integer.parseInt(sex) - 1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								et_sex.setText("男");
								sex = "1";
								break;
							case 1:
								et_sex.setText("女");
								sex = "2";
								break;
							}
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case R.id.et_brithday:
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(RegisterActivityNew.this,
					"");
			dateTimePicKDialog.dateTimePicKDialog(et_brithday);
			break;
		// 手机注册==获取验证码
		case R.id.btn_get_ident_code:
			// Offline taps are refused before any checks, so the countdown never starts without a
			// network.
			if (!checkNetworkState()) {
				ToastUtil.showExceptionTips(this, "无网络连接");
				break;
			}
			if (mRegisterType == 0) {
				phoneNum1 = et_phoneNumber.getEditableText().toString().trim();

				// The trimmed number must be exactly 11 characters; only the length is checked, so
				// for example "1380013800" (10 characters) is refused and any 11 characters pass.
				if (phoneNum1.length() != 11) {
					showCustomToast("抱歉,您输入的手机号码不正确,请检查后重新输入");
					break;
				}

				pwd = et_password.getEditableText().toString();
				if (StringUtil.isEmpty(pwd)) {
					showCustomToast("抱歉,密码不能为空！");
					break;
				}

				editPhoneNum = phoneNum1;
				editPhonePwd = pwd;

				isPhoneRegister = true;
				JSONObject obj2 = new JSONObject();
				// The code request body sends the number with type "2".
				try {
					obj2.put("mobile", editPhoneNum);
					obj2.put("type", "2");
					showLoadingDialog(null);
					HttpUtil.getMessageCode(getBaseContext(), mCodeServerConnectionHandler, obj2.toString());

					if (timer != null && timerTask != null) {
						timerTask.cancel();
						timer.cancel();
					}
					// count is reset before the new task starts. With a 0 delay and a 1000 ms
					// period, the button shows 59 at once and counts down one each second.
					count = 59;
					timer = new Timer();
					timerTask = new MyTimerTask();
					timer.schedule(timerTask, 0, 1000);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {

				// In email mode this branch only validates the input and shows the loading dialog;
				// no request is sent from here.
				isPhoneRegister = false;

				String mailText = et_email.getEditableText().toString().trim();
				if (!StringUtil.isEmail(mailText)) {
					showCustomToast("抱歉,您输入的邮箱地址不正确,请检查后重新输入");
					break;
				}

				String pwd = et_password.getEditableText().toString();
				if (StringUtil.isEmpty(pwd)) {
					showCustomToast("抱歉,密码不能为空！");
					break;
				}
				showLoadingDialog(null);

			}
			break;
		case R.id.tv_usersex_woman:
		case R.id.iv_usersex_woman:
			sex = "2";
			ivUsersexWoman.setImageResource(R.drawable.sex_sel);
			ivUsersexMan.setImageResource(R.drawable.sex_nor);
			break;
		case R.id.tv_usersex_man:
		case R.id.iv_usersex_man:
			sex = "1";
			ivUsersexWoman.setImageResource(R.drawable.sex_nor);
			ivUsersexMan.setImageResource(R.drawable.sex_sel);
			break;
		// 查看服务协议
		case R.id.tv_reg_agreement:
			IntentUtil.start_activity(this, ServiceAgreementActivity.class);
			break;
		// 完成注册
		case R.id.tv_reg_submit:
			// Submit reads the real name first so both branches send it as "name".
			relName = et_rel_name.getEditableText().toString();
			editRealName = relName;
			if (mRegisterType == 0) {
				// Unlike the code button, this read is not trimmed, so surrounding spaces reach
				// the request.
				phoneNum1 = et_phoneNumber.getEditableText().toString();
				pwd = et_password.getEditableText().toString();
				editPhoneNum = phoneNum1;
				editPhonePwd = pwd;

				if (editPhoneNum == null || editPhoneNum.equals("")) {
					showCustomToast("抱歉,手机号不能为空！");
					break;
				}
				if (editPhonePwd == null || editPhonePwd.equals("")) {
					showCustomToast("抱歉,密码不能为空！");
					break;
				}

				if (isNeedSb) {
					brithday = et_brithday.getText().toString();
				}

				// A code is required only when the server asked for one.
				if (isNeedCode && et_identifying_code.getText().toString().equals("")) {
					showCustomToast("请输入验证码");
					break;
				}

				if (cb_reg_agreement.isChecked()) {
					JSONObject obj = new JSONObject();
					try {
						// encrypt_md5 is the MD5 of the phone number, the password and a fixed
						// string literal joined in that order, so any change to pwd or mobile
						// changes this field too.
						obj.put("encrypt_md5",
								MD5Utils.getMd5Str(editPhoneNum + editPhonePwd + "<REGISTER_SALT>"));
						obj.put("device", Constants.mac);
						obj.put("source", "3");
						obj.put("mobile", editPhoneNum);
						obj.put("pwd", editPhonePwd);
						obj.put("name", editRealName);

						obj.put("mall", Constants.mallId);
						obj.put("birthday", brithday);
						// Optional fields are left out when empty; with the defaults, sex "1",
						// ageLevel "0" and distanceLevel "0" are all sent.
						if (!sex.equals("")) {
							obj.put("sex", sex);
						}
						if (!ageLevel.equals("")) {
							obj.put("ageLevel", ageLevel);
						}
						if (!distanceLevel.equals("")) {
							obj.put("distanceLevel", distanceLevel);
						}
						// When no code is required a fixed value is sent in "code", so the body
						// always carries that key.
						if (!isNeedCode) {
							obj.put("code", "1234");
						} else {
							obj.put("code", et_identifying_code.getText().toString());
						}
						
						// Credentials are stored before the request, so they are kept even if
						// registration fails.
						saveUserData(editPhoneNum, editPhonePwd);

						showLoadingDialog("请求提交中...");
						HttpUtil.requestNewRegister(getBaseContext(), obj.toString(), mServerConnectionHandler);

					} catch (JSONException e) {
						dismissLoadingDialog();
						e.printStackTrace();
					}
				} else {
					showCustomToast("您没有勾选注册协议！");
				}
			} else {

				isPhoneRegister = false;

				String mailText = et_email.getEditableText().toString().trim();
				if (!StringUtil.isEmail(mailText)) {
					showCustomToast("抱歉,您输入的邮箱地址不正确,请检查后重新输入");
					break;
				}

				String pwd = et_password.getEditableText().toString();
				if (StringUtil.isEmpty(pwd)) {
					showCustomToast("抱歉,密码不能为空！");
					break;
				}

				// The email branch requires name, sex and birthday when isNeedSb is true. The
				// phone branch checks none of these and only reads the birthday.
				if (isNeedSb) {
					if (editRealName == null || editRealName.equals("")) {
						showCustomToast("抱歉,真实姓名不能为空！");
						break;
					}
					if (sex.equals("")) {
						showCustomToast("抱歉,性别不能为空！");
						break;
					}
					brithday = et_brithday.getText().toString();
					if (brithday.equals("")) {
						showCustomToast("抱歉,生日不能为空！");
						break;
					}
				}

				if (cb_reg_agreement.isChecked()) {
					JSONObject obj = new JSONObject();
					try {
						// Same digest scheme as the phone branch, with the trimmed email in place
						// of the number.
						obj.put("encrypt_md5", MD5Utils.getMd5Str(mailText + pwd + "<REGISTER_SALT>"));
						obj.put("device", Constants.mac);
						obj.put("source", "3");
						obj.put("name", editRealName);
						obj.put("email", mailText);
						obj.put("pwd", pwd);

						obj.put("mall", Constants.mallId);
						obj.put("birthday", brithday);
						if (!sex.equals("")) {
							obj.put("sex", sex);
						}
						if (!ageLevel.equals("")) {
							obj.put("ageLevel", ageLevel);
						}
						if (!distanceLevel.equals("")) {
							obj.put("distanceLevel", distanceLevel);
						}

						// Set only after validation, so the register reply logs in with exactly
						// the values that were sent.
						editUserName = mailText;
						editPwd = pwd;
						saveUserData(editUserName, editPwd);

						showLoadingDialog("请求提交中...");
						HttpUtil.requestNewRegister(getBaseContext(), obj.toString(), mServerConnectionHandler);

					} catch (JSONException e) {
						dismissLoadingDialog();
						e.printStackTrace();
					}
				} else {
					showCustomToast("您没有勾选注册协议！");
				}
			}
			break;
		case R.id.btn_reg_byMobile:

			// Styling is applied on every tap, but the fields and the password are reset only when
			// the mode actually changes.
			btn_reg_byMobile.setBackgroundResource(R.drawable.sort_one_hover_36);
			btn_reg_byMobile.setTextColor(getResources().getColor(R.color.TextColorWhite));
			btn_reg_byMail.setBackgroundResource(R.drawable.sort_three_36);
			btn_reg_byMail.setTextColor(getResources().getColor(R.color.gold));

			if (mRegisterType != 0) {
				// Brings back the code row only if the server asked for codes, since email mode
				// always hides it.
				if (isNeedCode) {
					ll_code.setVisibility(View.VISIBLE);
				} else {
					ll_code.setVisibility(View.GONE);
				}
				mRegisterType = 0;
				et_phoneNumber.setVisibility(View.VISIBLE);
				delEmail.setVisibility(View.GONE);
				et_email.setVisibility(View.GONE);
				et_phoneNumber.requestFocus();
				// Clearing the password on a mode change stops one mode's password from being sent
				// with the other mode's account.
				et_password.setText("");
			}
			break;
		case R.id.btn_reg_byMail:

			btn_reg_byMobile.setBackgroundResource(R.drawable.sort_one_36);
			btn_reg_byMobile.setTextColor(getResources().getColor(R.color.gold));
			btn_reg_byMail.setBackgroundResource(R.drawable.sort_three_hover_36);
			btn_reg_byMail.setTextColor(getResources().getColor(R.color.TextColorWhite));

			// Email registration never shows the code row, whatever isNeedCode says.
			ll_code.setVisibility(View.GONE);
			if (mRegisterType != 1) {
				mRegisterType = 1;
				et_phoneNumber.setVisibility(View.GONE);
				delPhoneNumber.setVisibility(View.GONE);
				et_email.setVisibility(View.VISIBLE);
				et_email.requestFocus();
				et_password.setText("");
			}
			break;
		}
	}

	/**
	 * Builds an icon-upload body: the cached TGC when a user is cached, a fixed image name, and
	 * the image from a fixed file path turned into a string by ImageTool. A JSONException is
	 * printed and the fields added so far are returned.
	 */
	private String getUploadIconParam() {
		JSONObject jsObj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("imageName", "1.jpg");
			jsObj.put("itemOriginalImage", ImageTool.getImageStr("/sdcard/belmetia/1.jpg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	/**
	 * 检测是否有抽奖页面
	 */
	private void checkIsLotteryDrawToday() {
		// Runs only when DataUtil reports stored user data; the reply goes to
		// mServerConnectionHandlerCheckLottery.
		if (DataUtil.isUserDataExisted(this)) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				obj.put("mall", Constants.mallId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtil.checkIsLotteryDrawToday(this, mServerConnectionHandlerCheckLottery);
		}
	}
	
	/**
	 * 获取登陆wifi参数
	 * 
	 * @return
	 */
	private String getLoginWifiParam() {
		// Builds the wifi login body from the mall id, the cached TGC if one exists, the
		// credentials from the register reply, and the MAC and IP of the current wifi connection.
		// It returns null on a JSONException, so callers get null instead of a partial body.
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId); // 商场Id
			if (DataCache.UserDataCache.size() > 0) {
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			obj.put("loginname", Constants.logUserName);
			obj.put("password", Constants.logUserPassword);
			obj.put("mac", wifiInfo.getMacAddress());
			obj.put("ssid", "IPOWERLONG");
			obj.put("ip", intToIp(wifiInfo.getIpAddress()));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return obj.toString();
	}
	
	private String intToIp(int addr) {
		return (addr & 0xff) + "." + (addr >> 8 & 0xff) + "." + (addr >> 16 & 0xff) + "." + (addr >> 24 & 0xff);
	}

	/**
	 * Writes name, pwd and the current Constants.userId as text into the "account_info"
	 * preferences; commit writes synchronously on the calling thread.
	 */
	public void saveUserData(String name, String pwd) {
		SharedPreferences pref = getSharedPreferences("account_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("name", name);
		editor.putString("pwd", pwd);
		editor.putString("userId", Constants.userId + "");
		editor.commit();
	}

	/**
	 * 获取输入框的TextWatcher监听器
	 * 
	 * @param editText
	 * @param img
	 * @return
	 */
	public TextWatcher getTextWatcher(final EditText editText, final ImageView img) {
		// The clear icon is shown only while the input has text, so clearing an input also hides
		// its icon.
		return new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					img.setVisibility(View.VISIBLE);
				} else {
					img.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @return
	 */
	private boolean checkNetworkState() {
		// True only when a ConnectivityManager exists and reports an active network that is
		// available; otherwise false.
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 弹出选择框
	 * 
	 * @param parent
	 * @param type 1 性别, 2 年龄段, 3 距离
	 */
	public void showPopupWindow(View parent, final String type) {
		// The selection is reset each time, then preloaded from the current level further down, so
		// pressing OK without a new tap keeps the previous choice.
		strSelectText = "";
		strSelectNo = "";
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.popup_register_window, null, false);

		popupWindow = new PopupWindow(view);

		view.startAnimation(AnimationUtils.loadAnimation(RegisterActivityNew.this, R.anim.qg_fade_ins));

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(RegisterActivityNew.this, R.anim.qg_push_bottom_in_2));

		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with setOutsideTouchable, so a tap outside closes
		// the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.update();

		LinearLayout ll_usersex = (LinearLayout) view.findViewById(R.id.ll_usersex);
		LinearLayout ll_userage = (LinearLayout) view.findViewById(R.id.ll_userage);// 年龄段和距离
		// Mode "1" shows the sex buttons; modes "2" and "3" share one six-option list with
		// different labels.
		if (type.equals("1")) {
			ll_usersex.setVisibility(View.VISIBLE);
			ll_userage.setVisibility(View.GONE);

			Button btnMan = (Button) view.findViewById(R.id.btn_man);
			btnMan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sex = "1";
					popupWindow.dismiss();
				}
			});
			Button btnWomen = (Button) view.findViewById(R.id.btn_women);
			btnWomen.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sex = "2";
					popupWindow.dismiss();
				}
			});
			// Highlights the currently stored sex so the user sees the existing choice.
			if (sex.equals("1")) {
				btnMan.setTextColor(Color.rgb(197, 51, 56));
			} else if (sex.equals("2")) {
				btnWomen.setTextColor(Color.rgb(197, 51, 56));
			}
			Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		} else if (type.equals("2") || type.equals("3")) {
			ll_usersex.setVisibility(View.GONE);
			ll_userage.setVisibility(View.VISIBLE);
			final TextView tvUserageTitle = (TextView) view.findViewById(R.id.tv_userage_title);

			TextView tvUserageCancel = (TextView) view.findViewById(R.id.tv_userage_cancel);
			tvUserageCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			TextView tvUserageOk = (TextView) view.findViewById(R.id.tv_userage_ok);
			// OK copies the pending choice into ageLevel or distanceLevel and its row label. If
			// nothing matched a level (for example the default "0"), the level stays "0" and the
			// label becomes empty.
			tvUserageOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type.equals("2")) {
						tvUserage.setText(strSelectText);
						ageLevel = strSelectNo;
					} else if (type.equals("3")) {
						tvDistance.setText(strSelectText);
						distanceLevel = strSelectNo;
					}
					popupWindow.dismiss();
				}
			});

			final TextView tvUserageText1 = (TextView) view.findViewById(R.id.tv_userage_text1);
			final TextView tvUserageText2 = (TextView) view.findViewById(R.id.tv_userage_text2);
			final TextView tvUserageText3 = (TextView) view.findViewById(R.id.tv_userage_text3);
			final TextView tvUserageText4 = (TextView) view.findViewById(R.id.tv_userage_text4);
			final TextView tvUserageText5 = (TextView) view.findViewById(R.id.tv_userage_text5);
			final TextView tvUserageText6 = (TextView) view.findViewById(R.id.tv_userage_text6);
			// Each option stores its label and its number, then highlights itself and greys the
			// other five, so only one option looks selected.
			tvUserageText1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					strSelectText = tvUserageText1.getText().toString();
					strSelectNo = "1";

					tvUserageText1.setTextColor(Color.rgb(197, 51, 56));
					tvUserageText2.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText3.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText4.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText5.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText6.setTextColor(Color.rgb(76, 76, 76));
				}
			});
			tvUserageText2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					strSelectText = tvUserageText2.getText().toString();
					strSelectNo = "2";

					tvUserageText1.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText2.setTextColor(Color.rgb(197, 51, 56));
					tvUserageText3.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText4.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText5.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText6.setTextColor(Color.rgb(76, 76, 76));
				}
			});
			tvUserageText3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					strSelectText = tvUserageText3.getText().toString();
					strSelectNo = "3";

					tvUserageText1.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText2.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText3.setTextColor(Color.rgb(197, 51, 56));
					tvUserageText4.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText5.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText6.setTextColor(Color.rgb(76, 76, 76));
				}
			});
			tvUserageText4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					strSelectText = tvUserageText4.getText().toString();
					strSelectNo = "4";

					tvUserageText1.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText2.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText3.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText4.setTextColor(Color.rgb(197, 51, 56));
					tvUserageText5.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText6.setTextColor(Color.rgb(76, 76, 76));
				}
			});
			tvUserageText5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					strSelectText = tvUserageText5.getText().toString();
					strSelectNo = "5";

					tvUserageText1.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText2.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText3.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText4.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText5.setTextColor(Color.rgb(197, 51, 56));
					tvUserageText6.setTextColor(Color.rgb(76, 76, 76));
				}
			});
			tvUserageText6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					strSelectText = tvUserageText6.getText().toString();
					strSelectNo = "6";

					tvUserageText1.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText2.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText3.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText4.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText5.setTextColor(Color.rgb(76, 76, 76));
					tvUserageText6.setTextColor(Color.rgb(197, 51, 56));
				}
			});
			// Option numbers match the order of the labels, so ageLevel "3" means the 30 to 39
			// band and preselects the third row.
			if (type.equals("2")) {
				strSelectNo = ageLevel;
				tvUserageTitle.setText("年龄");
				tvUserageText1.setText("18岁以下");
				tvUserageText2.setText("18岁~29岁");
				tvUserageText3.setText("30岁~39岁");
				tvUserageText4.setText("40岁~49岁");
				tvUserageText5.setText("50岁~59岁");
				tvUserageText6.setText("60岁以上");
				if (strSelectNo.equals("1")) {
					strSelectText = tvUserageText1.getText().toString();
					tvUserageText1.setTextColor(Color.rgb(197, 51, 56));
				} else if (strSelectNo.equals("2")) {
					strSelectText = tvUserageText2.getText().toString();
					tvUserageText2.setTextColor(Color.rgb(197, 51, 56));
				} else if (strSelectNo.equals("3")) {
					strSelectText = tvUserageText3.getText().toString();
					tvUserageText3.setTextColor(Color.rgb(197, 51, 56));
				} else if (strSelectNo.equals("4")) {
					strSelectText = tvUserageText4.getText().toString();
					tvUserageText4.setTextColor(Color.rgb(197, 51, 56));
				} else if (strSelectNo.equals("5")) {
					strSelectText = tvUserageText5.getText().toString();
					tvUserageText5.setTextColor(Color.rgb(197, 51, 56));
				} else if (strSelectNo.equals("6")) {
					strSelectText = tvUserageText6.getText().toString();
					tvUserageText6.setTextColor(Color.rgb(197, 51, 56));
				}
			} else if (type.equals("3")) {
				strSelectNo = distanceLevel;
				tvUserageTitle.setText("距离");
				tvUserageText1.setText("1公里以内");
				tvUserageText2.setText("1~5公里");
				tvUserageText3.setText("5~10公里");
				tvUserageText4.setText("10~20公里");
				tvUserageText5.setText("20公里以上");
				// Distance has five bands, so the sixth row is hidden and a stored "6" never
				// matches here.
				tvUserageText6.setVisibility(View.GONE);
				if (strSelectNo.equals("1")) {
					strSelectText = tvUserageText1.getText().toString();
					tvUserageText1.setTextColor(Color.rgb(197, 51, 56));
				} else if (strSelectNo.equals("2")) {
					strSelectText = tvUserageText2.getText().toString();
					tvUserageText2.setTextColor(Color.rgb(197, 51, 56));
				} else if (strSelectNo.equals("3")) {
					strSelectText = tvUserageText3.getText().toString();
					tvUserageText3.setTextColor(Color.rgb(197, 51, 56));
				} else if (strSelectNo.equals("4")) {
					strSelectText = tvUserageText4.getText().toString();
					tvUserageText4.setTextColor(Color.rgb(197, 51, 56));
				} else if (strSelectNo.equals("5")) {
					strSelectText = tvUserageText5.getText().toString();
					tvUserageText5.setTextColor(Color.rgb(197, 51, 56));
				}
			}
		}

		// A tap on this area of the popup view also dismisses it.
		LinearLayout ll_temp = (LinearLayout) view.findViewById(R.id.ll_temp);
		ll_temp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Pending selection for the open popup; OK is the only action that copies it into the level
	 * fields.
	 */
	String strSelectText = "";
	String strSelectNo = "";

	/**
	 * Each tick either posts the current count (what 0) or, once count reaches 0, posts what 1 and
	 * cancels the timer; count is decremented after every tick. Starting at 59, the ticks show 59
	 * down to 1, and the 60th tick, about 59 s after the start, turns the button back into the
	 * retry label.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			if (count > 0) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
				// the countdown is over: its timer thread ends
				timer.cancel();
			}
			count--;
		}
	}

}
