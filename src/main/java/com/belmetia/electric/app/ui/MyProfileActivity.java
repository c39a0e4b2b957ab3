/*
 * Shows the signed-in user's profile and lets the user edit it. Fields are filled from the first
 * entry of DataCache.UserDataCache, with the "profile" preferences as a fallback, and personal
 * info is requested from the server on each resume. On confirm, the edited values and the sex, age
 * band and distance band codes picked in popups are sent to HttpUtil.editProfile. The avatar
 * changes either by camera or gallery, then a crop, a PNG save and an upload, or by picking a
 * system icon that is saved by id. Static flags on ChangeUserUtil record which avatar step is
 * running, because onActivityResult reads those flags rather than the request code to choose the
 * next step. Server replies reach handlers, where what 11 is treated as success and 1 or 2 carry a
 * message to show.
 */
package com.belmetia.electric.app.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.ProfileEntity;
import com.belmetia.electric.app.entity.SystemUserIconEntity;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.DateTimePickDialogUtil;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.ImageTool;
import com.belmetia.electric.app.utils.ImageWorkerTN;
import com.belmetia.electric.app.utils.IntentUtil;
import com.belmetia.electric.app.utils.LogUtil;
import com.belmetia.electric.app.utils.TTMyHttpUtil;
import com.belmetia.electric.app.utils.ToastUtil;
import com.belmetia.electric.app.widget.CircleImage;
import com.belmetia.electric.app.widget.SettingsItemLayout;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself handles clicks on the back icon, both confirm controls, the mail row and the
 * sex row; other rows get their own anonymous listeners in onCreate.
 */
public class MyProfileActivity extends BaseActivity implements
		OnClickListener {
	private CircleImage ivUserPhoto = null;
	private ImageView ivBack = null;
	private TextView tvSure, sex_info;
	private TextView tvTitle = null;
	private TextView tvBindedPlate = null;
	private TextView tvAge;
	private TextView tvDistance;
	private SettingsItemLayout mailLayout = null;
	private SettingsItemLayout mobileLayout = null;
	private TextView tvEmail = null;
	private TextView tvMobile = null;
	private SettingsItemLayout settings_profile_nick;
	private SettingsItemLayout settings_profile_name;
	private SettingsItemLayout settings_profile_qq;
	private SettingsItemLayout settings_profile_sex;
	private SettingsItemLayout settings_brithday;
	private SettingsItemLayout settings_age;
	private SettingsItemLayout settings_distance;
	private SettingsItemLayout settings_setting;
	private SettingsItemLayout settings_plate;
	private SettingsItemLayout settings_card;
	private SettingsItemLayout settings_photo;

	/**
	 * This is a message code for the local handler, not a request code; it must differ from
	 * REFRESH (0) so the handler can tell the two avatar outcomes apart.
	 */
	private static final int CHANGE_TO_SYS_ICON = 1;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult does not compare them and
	 * relies on the ChangeUserUtil flags instead.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 11;
	private static final int PHOTO_REQUEST_GALLERY = 22;
	private static final int PHOTO_REQUEST_CUT = 33;
	private static final int SYSTEM_ICON = 44;
	private ImageView ivSure;
	/**
	 * Band codes run from "1" to "6" for age and from "1" to "5" for distance; "0" matches no
	 * label, so the text views keep their layout text until a code arrives.
	 */
	private String ageLevel = "0";
	private String distanceLevel = "0";
	/**
	 * Set from the screen when confirm is pressed and read again by the success handler, so the
	 * values cached and saved are the ones that were sent; sex is also set in onCreate and by the
	 * sex popup.
	 */
	private String mail, phone, name, sex, nick, qq, brithday;
	/**
	 * Output file of the camera capture, built from dir and imageName.
	 */
	private String path;

	/**
	 * Fallback store for nickname, real name, QQ and sex when the cached profile has no value; the
	 * edit success handler writes every sent field here.
	 */
	private SharedPreferences pref = null;

	/**
	 * The reply is handled by mPersonalHandler, which fills the plate, age and distance rows.
	 */
	private void getPersonalData() {
		TTMyHttpUtil
				.queryPersonalInfo(this, getPersonalInfoParam(), mPersonalHandler);
	}

	/**
	 * Sends {"TGC":..., "mall":...} built from the first cached profile; with an empty cache the
	 * result is "{}".
	 */
	private String getPersonalInfoParam() {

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_my_profile);

		ivUserPhoto = (CircleImage) findViewById(R.id.profile_touxiang);
		// The worker and the icon preferences are created before the saved icon URL is loaded into
		// the avatar view; without a saved URL the view keeps its layout image.
		mIwTN = new ImageWorkerTN(this);
		iconSharePref = this.getSharedPreferences("powerlongshare",
				Context.MODE_PRIVATE);

		// Opened before initValue runs, since initValue falls back to these keys.
		pref = getSharedPreferences("profile", Context.MODE_PRIVATE);

		if (iconSharePref.getString("userIcon", null) != null)
			mIwTN.loadImage(iconSharePref.getString("userIcon", null),
					ivUserPhoto, R.drawable.morentouxiang);

		ivSure = (ImageView) findViewById(R.id.sure);
		ivSure.setOnClickListener(this);

		tvSure = (TextView) findViewById(R.id.txt_sure);
		tvSure.setOnClickListener(this);
		tvSure.setVisibility(View.VISIBLE);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.str_setting_profile_tag);

		mailLayout = (SettingsItemLayout) findViewById(R.id.settings_profile_mail);
		mailLayout.setOnClickListener(this);
		mobileLayout = (SettingsItemLayout) findViewById(R.id.settings_profile_mobile);
		mobileLayout.setOnClickListener(this);

		tvMobile = (TextView) findViewById(R.id.mobile_num);
		tvEmail = (TextView) findViewById(R.id.mail_info);

		settings_profile_nick = (SettingsItemLayout) findViewById(R.id.settings_profile_nick);
		settings_profile_name = (SettingsItemLayout) findViewById(R.id.settings_profile_name);
		settings_profile_qq = (SettingsItemLayout) findViewById(R.id.settings_profile_qq);
		settings_profile_sex = (SettingsItemLayout) findViewById(R.id.settings_profile_sex);
		settings_brithday = (SettingsItemLayout) findViewById(R.id.settings_brithday);
		settings_plate = (SettingsItemLayout) findViewById(R.id.settings_plate);
		settings_card = (SettingsItemLayout) findViewById(R.id.settings_card);
		settings_photo = (SettingsItemLayout) findViewById(R.id.settings_avtar);

		// 年龄
		tvAge = (TextView) findViewById(R.id.select_ages);
		settings_age = (SettingsItemLayout) findViewById(R.id.settings_age);
		// Popup type "2" is the age list; the distance row uses type "3" and the sex row type "1".
		settings_age.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myShowPopupWindow(settings_age, "2");
			}
		});

		// 距离
		tvDistance = (TextView) findViewById(R.id.select_distance);
		settings_distance = (SettingsItemLayout) findViewById(R.id.settings_distance);
		settings_distance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myShowPopupWindow(settings_distance, "3");
			}
		});

		settings_setting = (SettingsItemLayout) findViewById(R.id.settings_setting);
		settings_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(MyProfileActivity.this,
						SettingsActivity.class);
				// Any result from the settings screen comes back through onActivityResult, where
				// result code 233 is passed on to this screen's caller.
				startActivityForResult(mIntent, 0);
			}
		});

		tvBindedPlate = (TextView) findViewById(R.id.bind_plate);
		settings_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPopupWindow(ivUserPhoto);
			}
		});

		settings_card.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The card screen opens only when the QR code is non-empty.
				if (Constants.PERSON_INFO.getQrCode().equals("")) {
					Toast.makeText(MyProfileActivity.this, "二维码名片信息有误", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent mInten = new Intent(MyProfileActivity.this,
							TTQrCodeCardActivity.class);
					startActivity(mInten);
				}
			}
		});

		settings_plate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(MyProfileActivity.this,
						TTManageLicensePlateActivity.class);
			}
		});

		// 生日
		settings_brithday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker is given brithday_info as its target, so the chosen date is shown in
				// that field and later read by confirm.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						MyProfileActivity.this, "");
				dateTimePicKDialog.dateTimePicKDialog(brithday_info);
			}
		});

		sex_info = (TextView) findViewById(R.id.sex_info);

		qq_info = (EditText) findViewById(R.id.qq_info);

		name_info = (EditText) findViewById(R.id.name_info);

		nick_info = (EditText) findViewById(R.id.nick_info);

		brithday_info = (EditText) findViewById(R.id.brithday_info);
		// Tapping the birthday field itself opens the same picker as tapping its row.
		brithday_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						MyProfileActivity.this, "");
				dateTimePicKDialog.dateTimePicKDialog(brithday_info);
			}
		});

		// Reads the first cached profile, so the cache must hold at least one entry when this
		// screen opens. A missing sex, null or the text "null", falls back to the saved code,
		// default "3", and leaves the sex label untouched.
		String sexStr = DataCache.UserDataCache.get(0).getSex();
		if (null == sexStr || "null".equals(sexStr)) {
			sexStr = pref.getString("sex", "3");
			sex = pref.getString("sex", "3");
		} else {
			if (sexStr.equals("1")) {
				sex = "1";
				sex_info.setText("男");
			}
			if (sexStr.equals("2")) {
				sex = "2";
				sex_info.setText("女");
			}
			if (sexStr.equals("3")) {
				sex = "3";
				sex_info.setText("保密");
			}
		}

		settings_profile_sex.setOnClickListener(this);
		// Also runs in onResume, so the fields are filled twice when the screen first opens.
		initValue();
	}

	/**
	 * Closes the loading dialog for every message. On 11 it reads Constants.PERSON_INFO: it shows
	 * the first bound plate, or the prompt to bind one when the list is empty, then refreshes the
	 * age and distance rows.
	 */
	private Handler mPersonalHandler = new Handler() {
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				if (!Constants.PERSON_INFO.getPlateList().isEmpty()) {
					tvBindedPlate.setText(Constants.PERSON_INFO
							.getPlateList().get(0).getPlateNo());
				} else {
					tvBindedPlate.setText("绑定车牌");
				}

				updateAgeAndDistanceView();
				break;
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Copies both codes from the server info into the fields that getData sends, so a band picked
	 * before this reply is replaced. For example, age code "3" shows "30岁~39岁"; an unknown code
	 * leaves the text as it was but still sets the field.
	 */
	private void updateAgeAndDistanceView() {
		ageLevel = Constants.PERSON_INFO.getAgeLevel();
		distanceLevel = Constants.PERSON_INFO.getDistanceLevel();
		if (ageLevel.equals("1")) {
			tvAge.setText("18岁以下");
		} else if (ageLevel.equals("2")) {
			tvAge.setText("18岁~29岁");
		} else if (ageLevel.equals("3")) {
			tvAge.setText("30岁~39岁");
		} else if (ageLevel.equals("4")) {
			tvAge.setText("40岁~49岁");
		} else if (ageLevel.equals("5")) {
			tvAge.setText("50岁~59岁");
		} else if (ageLevel.equals("6")) {
			tvAge.setText("60岁以上");
		}
		if (distanceLevel.equals("1")) {
			tvDistance.setText("1公里以内");
		} else if (distanceLevel.equals("2")) {
			tvDistance.setText("1~5公里");
		} else if (distanceLevel.equals("3")) {
			tvDistance.setText("5~10公里");
		} else if (distanceLevel.equals("4")) {
			tvDistance.setText("10~20公里");
		} else if (distanceLevel.equals("5")) {
			tvDistance.setText("20公里以上");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the fields from the cache each time the screen comes back, then asks the
		// server for plate, age and distance data.
		initValue();
		getPersonalData();
	}

	/**
	 * For each field, a null value and the literal text "null" both count as missing. Mobile, mail
	 * and birthday then show the str_setting_no_value placeholder. Nickname, real name and QQ fall
	 * back to the "profile" preferences and then to an empty string.
	 */
	@SuppressLint("NewApi")
	private void initValue() {
		String mobile = DataCache.UserDataCache.get(0).getMobile();
		String mail = DataCache.UserDataCache.get(0).getEmail();
		String nick = DataCache.UserDataCache.get(0).getNickname();
		String realName = DataCache.UserDataCache.get(0).getRealname();
		String qq = DataCache.UserDataCache.get(0).getQq();
		String sexStr = DataCache.UserDataCache.get(0).getSex();
		String brithday = DataCache.UserDataCache.get(0).getBirthday();
		if (null == mobile || "null".equals(mobile)) {
			tvMobile.setText(getResources()
					.getString(R.string.str_setting_no_value));
		} else {
			tvMobile.setText(mobile);
		}
		if (null == brithday || "null".equals(brithday)) {
			brithday_info
					.setText(getResources().getString(R.string.str_setting_no_value));
		} else {
			// The birthday is first read as milliseconds since the epoch and formatted as
			// yyyy-MM-dd; a value that is not a number, such as "1990-05-01", fails parseLong and
			// is shown as stored.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = new Date(Long.parseLong(brithday));
				brithday_info.setText(sdf.format(date));
			} catch (NumberFormatException e) {
				brithday_info.setText(brithday);
			}

		}
		if (null == mail || "null".equals(mail)) {
			tvEmail.setText(getResources()
					.getString(R.string.str_setting_no_value));
		} else {
			tvEmail.setText(mail);
		}
		if (null == nick || "null".equals(nick)) {
			// The saved value counts as missing only when it is the text "null"; an empty string
			// passes through and leads to the username being shown.
			nick = pref.getString("nickname", "");
			if (null != nick) {
				if ("null".equals(nick)) {
					nick = "";
				}
			}
		}
		ProfileEntity pe = DataCache.UserDataCache.get(0);
		// The username is shown when no nickname is cached or saved.
		nick_info.setText(nick.equals("") ? pe.getUsername() : nick);
		if (null == realName || "null".equals(realName)) {
			realName = pref.getString("realname", "");
			if (null == realName || "null".equals(realName)) {
				realName = "";
			}
		}
		name_info.setText(realName);

		if (null == qq || "null".equals(qq)) {
			qq = pref.getString("qq", "");
			if (null == qq || "null".equals(qq)) {
				qq = "";
			}
		}
		qq_info.setText(qq);
		// With no cached sex, the index comes from the saved code minus one, so "3" gives 2; codes
		// "1", "2" and "3" map to indexes 0, 1 and 2 in both branches.
		if (null == sexStr || "null".equals(sexStr)) {
			sexIndex = Integer.parseInt(pref.getString("sex", "3")) - 1;
		} else {
			if (sexStr.equals("1")) {
				sex = "1";
				sex_info.setText("男");
				sexIndex = 0;
			}
			if (sexStr.equals("2")) {
				sex = "2";
				sex_info.setText("女");
				sexIndex = 1;
			}
			if (sexStr.equals("3")) {
				sex = "3";
				sex_info.setText("保密");
				sexIndex = 2;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The confirm icon and the confirm text run the same steps. A nickname is required. Phone,
		// mail and birthday are read from the display text; its placeholder str_setting_no_value
		// stands for no value, which is neither sent nor saved.
		switch (view.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.sure:
			// A field showing the placeholder yields null, and JSONObject.put with a null value
			// drops the key, so that field is left out of the request.
			phone = shownValue(tvMobile);
			mail = shownValue(tvEmail);
			nick = nick_info.getText().toString();
			qq = qq_info.getText().toString();
			name = name_info.getText().toString();
			brithday = shownValue(brithday_info);
			// Only the nickname is checked; empty QQ or name values are sent as empty strings.
			if (nick == null || nick.equals("")) {
				showCustomToast("请输入昵称");
				return;
			} else {
				getData();
			}
			break;
		case R.id.txt_sure:
			phone = shownValue(tvMobile);
			mail = shownValue(tvEmail);
			nick = nick_info.getText().toString();
			qq = qq_info.getText().toString();
			name = name_info.getText().toString();
			brithday = shownValue(brithday_info);
			if (nick == null || nick.equals("")) {
				showCustomToast("请输入昵称");
				return;
			} else {
				getData();
			}
			break;
		case R.id.settings_profile_mail:
			IntentUtil.start_activity(this, EditMailInfoActivity.class);
			break;
		case R.id.settings_profile_sex:
			myShowPopupWindow(settings_profile_sex, "1");
			break;
		default:
			break;
		}
	}

	/** The text a field shows, or null for the placeholder of no value. */
	private String shownValue(TextView field) {
		String text = field.getText().toString();
		// The text must equal the placeholder resource exactly; any other text, even blank, is
		// returned as entered.
		return text.equals(getString(R.string.str_setting_no_value)) ? null : text;
	}

	/**
	 * Builds the edit request from the fields set by onClick plus the current sex, ageLevel and
	 * distanceLevel codes, with "version" fixed at "3.0". TGC is sent as "" when the cache is
	 * empty. The reply goes to mServerConnectionHandler.
	 */
	private void getData() {
		JSONObject obj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			} else {
				obj.put("TGC", "");
			}
			obj.put("email", mail);
			obj.put("nickName", nick);
			obj.put("qqNum", qq);
			obj.put("realName", name);
			obj.put("sex", sex);
			obj.put("version", "3.0");
			obj.put("birthday", brithday);
			obj.put("mobile", phone);
			obj.put("ageLevel", ageLevel);
			obj.put("distanceLevel", distanceLevel);
			HttpUtil.editProfile(this, mServerConnectionHandler, obj.toString());
		} catch (JSONException e) {
			dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * On 11 the sent values are copied into the cached profile and the "profile" preferences, and
	 * then the screen finishes. The cache is written before the theme check, so the theme follows
	 * the newly sent sex code: "2" picks the girl theme color and any other code the boy color.
	 * The dialog is closed after every message.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		public void handleMessage(Message msg) {
			LogUtil.d("BrandActivity", "msg.what = " + msg.what);
			LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);
			switch (msg.what) {
			case 11:
				SharePreferenceUtil.save("sex", MyProfileActivity.this.sex,
						MyProfileActivity.this, "profile");
				DataCache.UserDataCache.get(0).setMobile(phone);
				DataCache.UserDataCache.get(0).setEmail(mail);
				DataCache.UserDataCache.get(0).setNickname(nick);
				DataCache.UserDataCache.get(0).setRealname(name);
				DataCache.UserDataCache.get(0).setQq(qq);
				DataCache.UserDataCache.get(0).setSex(MyProfileActivity.this.sex);
				DataCache.UserDataCache.get(0).setBirthday(brithday);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("nickname", nick);
				editor.putString("email", mail);
				editor.putString("mobile", phone);
				editor.putString("sex", MyProfileActivity.this.sex);
				editor.putString("realname", name);
				editor.putString("qq", qq);
				editor.putString("brithday", brithday);
				// commit writes synchronously, so the values are on disk before finish runs.
				editor.commit();
				if (DataCache.UserDataCache.get(0).getSex().equals("2")) {
					Constants.THEME_COLOR = Constants.THEME_COLOR_GRIL;
				} else {
					Constants.THEME_COLOR = Constants.THEME_COLOR_BOY;
				}
				finish();
				break;
			case 1:
			case 2:
				String tips = (String) msg.obj;
				showCustomToast(tips);
				break;
			default:
				break;
			}
			dismissLoadingDialog();
		};
	};

	/**
	 * Avatar source menu with camera, gallery, system icon and cancel buttons. The popup is
	 * focusable, and a background drawable is set so touches outside close it. Each button closes
	 * the popup after starting its step.
	 */
	public void showPopupWindow(View parent) {

		LayoutInflater mylInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = mylInflater.inflate(R.layout.qg_item_popupwindows, null);
		window = new PopupWindow(view);

		view.startAnimation(AnimationUtils
				.loadAnimation(this, R.anim.qg_fade_ins));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.qg_push_bottom_in_2));

		window.setWidth(LayoutParams.FILL_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		// 显示窗口
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
		window.update();

		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_sys);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.popu_sys);
		// The system icon row is made visible here; in the shared layout it may be hidden for
		// other screens.
		ll.setVisibility(View.VISIBLE);
		Button bt4 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);

		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startCamearPicCut();
				window.dismiss();
			}
		});

		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startImageCaptrue();
				window.dismiss();
			}
		});

		bt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSysIcon();
				window.dismiss();
			}
		});
		bt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

	}

	/**
	 * The camera writes to dir + imageName, for example ".../belmetia/userIcon.jpg". The flags
	 * are set before launch so onActivityResult knows to crop next.
	 */
	private void startCamearPicCut() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		path = dir + imageName;
		tempFile = new File(path);
		Uri imageUri = Uri.fromFile(tempFile);
		// The URI is kept on ChangeUserUtil because the camera writes to EXTRA_OUTPUT and the crop
		// step later reads the photo from this stored URI rather than from the result intent.
		ChangeUserUtil.uri = imageUri;
		openCameraIntent.putExtra("autofocus", true);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		ChangeUserUtil.isGrallery = false;
		ChangeUserUtil.toUserPhoto = true;
		ChangeUserUtil.isCamera = true;
		ChangeUserUtil.toSystemIcon = false;
		ChangeUserUtil.isCut = false;
		try {
			startActivityForResult(openCameraIntent, PHOTO_REQUEST_TAKEPHOTO);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showExceptionTips(MyProfileActivity.this, "打开相机失败!");
		}
	}

	/**
	 * Opens a picker over external images; its result intent carries the chosen image URI in
	 * getData, which the gallery branch of onActivityResult crops.
	 */
	private void startImageCaptrue() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		ChangeUserUtil.isGrallery = true;
		ChangeUserUtil.toUserPhoto = true;
		ChangeUserUtil.isCamera = false;
		ChangeUserUtil.toSystemIcon = false;
		ChangeUserUtil.isCut = false;
		try {
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showExceptionTips(MyProfileActivity.this, "打开相册失败!");
		}

	}

	/**
	 * Clears the cached icon list before asking the server; the reply handler opens the grid only
	 * when the list holds entries, so a stale list cannot open it.
	 */
	private void getSysIcon() {
		showLoadingDialog("请求提交中...");
		DataCache.systemUserIconList.clear();
		HttpUtil.getSysUserIcon(this, mServerGetSysIconConnectionHandler,
				getParam());
	}

	private ServerConnectionHandler mServerGetSysIconConnectionHandler =

	new ServerConnectionHandler() {

		public void handleMessage(Message msg) {
			LogUtil.d("BrandActivity", "msg.what = " + msg.what);
			LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);

			String tips = (String) msg.obj;
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:

				if (DataCache.systemUserIconList != null
						&& DataCache.systemUserIconList.size() > 0) {
					Intent intent = new Intent(MyProfileActivity.this,
							SystemUserIconGridActivity.class);

					// Only toSystemIcon stays true, so onActivityResult treats the grid's result
					// as a system icon choice.
					ChangeUserUtil.toSystemIcon = true;
					ChangeUserUtil.isGrallery = false;
					ChangeUserUtil.toUserPhoto = false;
					ChangeUserUtil.isCamera = false;
					ChangeUserUtil.isCut = false;
					startActivityForResult(intent, SYSTEM_ICON);
				}
				break;
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds the same {"TGC","mall"} body as getPersonalInfoParam, or "{}" when the cache is
	 * empty.
	 */
	private String getParam() {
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 233 from a child screen is passed to this screen's caller and this screen
		// finishes; the checks below still run for that result.
		if (resultCode == 233) {
			setResult(233);
			finish();
		}
		// Each step sets the flags before it launches: camera leads to a crop from the stored URI,
		// gallery leads to a crop from the returned URI, and the crop result leads to
		// setPicToView. A system icon result is saved by id on the server. A cancelled result (not
		// RESULT_OK) leaves the flags as they were.
		if (ChangeUserUtil.toUserPhoto) {
			if (resultCode == RESULT_OK) {
				if (ChangeUserUtil.toSystemIcon && data != null) {
					SystemUserIconEntity entity = (SystemUserIconEntity) data
							.getSerializableExtra("systemIcon");
					showLoadingDialog("正在上传...");
					// Cleared before the upload so a later result cannot save the icon again; the
					// flags for the branches below are already false here, so nothing else runs.
					ChangeUserUtil.toUserPhoto = false;
					HttpUtil.saveSystemUserIcon(this,
							mServerSaveSysIconConnectionHandler,
							getSaveSysIconParam(entity));
				}

				if (ChangeUserUtil.isCamera) {
					startPhotoZoom(ChangeUserUtil.uri, 150);
				}
				else if (data != null && ChangeUserUtil.isGrallery) {
					originalUri = data.getData();
					// Cleared here, but startPhotoZoom sets it back to true together with isCut,
					// so the crop result is still handled.
					ChangeUserUtil.toUserPhoto = false;
					startPhotoZoom(originalUri, 150);
				}
				// Only a crop result reaches this branch; it ends the avatar steps.
				else if (data != null && ChangeUserUtil.isCut) {
					ChangeUserUtil.isCut = false;
					ChangeUserUtil.toUserPhoto = false;
					if (data != null) {
						setPicToView(data);
					}
				}
			}
		}
	}

	/**
	 * Adds the chosen icon's id to the TGC and mall fields; with an empty cache the body is "{}"
	 * and the entity is not read.
	 */
	private String getSaveSysIconParam(SystemUserIconEntity entity) {
		JSONObject jsObj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				jsObj.put("mall", Constants.mallId);
				jsObj.put("iconId", entity.getId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	/*
	 * 剪切图片 @param uri
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Square crop request: aspect 1:1 and output size by size, so 150 gives a 150×150 bitmap.
		// With return-data set, the bitmap comes back in the "data" extra that setPicToView reads.
		// The flags are set before launch; if no crop activity exists, the error is only printed
		// and isCut stays true.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		ChangeUserUtil.isCut = true;
		ChangeUserUtil.toUserPhoto = true;
		ChangeUserUtil.isCamera = false;
		ChangeUserUtil.isGrallery = false;
		ChangeUserUtil.toSystemIcon = false;
		try {
			startActivityForResult(intent, PHOTO_REQUEST_CUT);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 剪切后调用此方法 @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// The bitmap is written to disk before the upload starts, because getUploadParam reads the
		// file at revitionPath, which saveBitmap sets. Any exception stops both steps.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			try {
				photo = (Bitmap) bundle.getParcelable("data");
				saveBitmap(photo);
				changeUserPhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void saveBitmap(Bitmap bm) {
		LogUtil.e("userIcon", "保存图片");
		try {
			// Any earlier file is deleted first, then the bitmap is compressed as PNG in memory
			// and written in one pass.
			File f = new File(dir + imageName);
			if (f.exists()) {
				f.delete();
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, bos);
			byte[] bitmapdata = bos.toByteArray();
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bitmapdata);
			fos.flush();
			fos.close();
			LogUtil.e("userIcon", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set after the catch blocks, so it holds the path whether or not the write succeeded.
		revitionPath = dir + imageName;
	}

	private void changeUserPhoto() {
		showLoadingDialog("正在上传...");

		// The reply goes to mServerChangeIconConnectionHandler, which closes the loading dialog
		// shown above.
		HttpUtil.changeUserIcon(getBaseContext(), mServerChangeIconConnectionHandler,
				getUploadParam());
	}

	/**
	 * On 11 the cropped bitmap goes to the REFRESH step only when Constants.userIcon is non-null,
	 * because REFRESH also stores that value. 1 and 2 show the reason. Every message closes the
	 * loading dialog.
	 */
	private ServerConnectionHandler mServerChangeIconConnectionHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {
			LogUtil.d("BrandActivity", "msg.what = " + msg.what);
			LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				if (Constants.userIcon != null) {
					ChangeUserUtil.changeUserBitmap = photo;
					ChangeUserUtil.systemIconUrl = null;
					handler.sendEmptyMessage(REFRESH);
				}
				break;
			case 1:
			case 2:
				showCustomToast((String) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * On 11 the new icon URL from Constants.userIcon is handed to the local handler, and any
	 * pending cropped bitmap is cleared so REFRESH cannot show it.
	 */
	private ServerConnectionHandler mServerSaveSysIconConnectionHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {
			LogUtil.d("BrandActivity", "msg.what = " + msg.what);
			LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);
			String tips = (String) msg.obj;
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				ChangeUserUtil.systemIconUrl = Constants.userIcon;
				ChangeUserUtil.changeUserBitmap = null;
				// 切换成系统图片
				handler.sendEmptyMessage(CHANGE_TO_SYS_ICON);
				break;
			case 1:
			case 2:

				showCustomToast(tips);
				break;
			default:
				break;
			}
		};
	};

	private static final int REFRESH = 0;
	private int sexIndex;
	private PopupWindow popupWindow, window;
	/**
	 * Both cases finish on the main thread. REFRESH shows the cropped bitmap and
	 * CHANGE_TO_SYS_ICON loads the icon URL. Each then saves Constants.userIcon under "userIcon"
	 * when it is non-null and clears the value it used, so a repeated message does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				if (ChangeUserUtil.changeUserBitmap != null) {
					ivUserPhoto
							.setImageBitmap(ChangeUserUtil.changeUserBitmap);
				}
				if (Constants.userIcon != null) {
					SharePreferenceUtil.save("userIcon", Constants.userIcon,
							MyProfileActivity.this);
				}
				ChangeUserUtil.changeUserBitmap = null;
				break;
			case CHANGE_TO_SYS_ICON:
				if (ChangeUserUtil.systemIconUrl != null) {
					mIwTN.loadImage(ChangeUserUtil.systemIconUrl,
							ivUserPhoto);
				}
				if (Constants.userIcon != null) {
					SharePreferenceUtil.save("userIcon", Constants.userIcon,
							MyProfileActivity.this);
				}
				ChangeUserUtil.systemIconUrl = null;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Also sent as "imageName" in the upload body, so the file on disk and the name sent to the
	 * server stay in step.
	 */
	private String imageName = "userIcon.jpg";
	/**
	 * Evaluated when the activity object is created: the external storage root plus the
	 * "/belmetia/" folder.
	 */
	private String dir = Environment.getExternalStorageDirectory()
			.toString() + "/belmetia/";
	File tempFile = null;
	Uri originalUri = null;
	private String revitionPath = null;
	private Bitmap photo = null;
	private ImageWorkerTN mIwTN;
	private SharedPreferences iconSharePref;

	/**
	 * Upload body: TGC when the cache has a profile, the image name, and the string
	 * ImageTool.getImageStr returns for the file at revitionPath.
	 */
	private String getUploadParam() {
		JSONObject jsObj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("imageName", imageName);
			jsObj.put("itemOriginalImage", getByte(revitionPath));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private String getByte(String str) {
		return ImageTool.getImageStr(str);
	}

	/**
	 * Type "1" shows the sex buttons, "2" the six age bands and "3" the five distance bands with
	 * the sixth item hidden. The selection is reset and then preset from the current code; OK
	 * writes both the label and the code. For example, with ageLevel "0" nothing is highlighted,
	 * and OK sets tvAge to "" and keeps ageLevel "0".
	 */
	public void myShowPopupWindow(View parent, final String type) {

		strSelectText = "";
		strSelectNo = "";
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.popup_register_window, null, false);

		popupWindow = new PopupWindow(view);
		view.startAnimation(AnimationUtils
				.loadAnimation(this, R.anim.qg_fade_ins));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.qg_push_bottom_in_2));

		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
		LinearLayout ll_usersex = (LinearLayout) view
				.findViewById(R.id.ll_usersex);
		LinearLayout ll_userage = (LinearLayout) view
				.findViewById(R.id.ll_userage);
		if (type.equals("1")) {
			ll_usersex.setVisibility(View.VISIBLE);
			ll_userage.setVisibility(View.GONE);
			Button btnMan = (Button) view.findViewById(R.id.btn_man);
			btnMan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					sex_info.setText("男");
					sex = "1";
					popupWindow.dismiss();
				}
			});
			Button btnWomen = (Button) view.findViewById(R.id.btn_women);
			btnWomen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					sex_info.setText("女");
					sex = "2";
					popupWindow.dismiss();
				}
			});

			// Highlights the button for the current code; code "3" highlights neither.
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
		} else {
			if (type.equals("2") || type.equals("3")) {
				ll_usersex.setVisibility(View.GONE);
				ll_userage.setVisibility(View.VISIBLE);
				final TextView tvUserageTitle = (TextView) view
						.findViewById(R.id.tv_userage_title);
				TextView tvUserageCancel = (TextView) view
						.findViewById(R.id.tv_userage_cancel);
				tvUserageCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
				TextView tvUserageOk = (TextView) view
						.findViewById(R.id.tv_userage_ok);
				// Only OK copies the picked label and code to the screen; cancelling or tapping
				// outside keeps the earlier values.
				tvUserageOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (type.equals("2")) {
							tvAge.setText(strSelectText);
							ageLevel = strSelectNo;
						} else if (type.equals("3")) {
							tvDistance.setText(strSelectText);
							distanceLevel = strSelectNo;
						}

						popupWindow.dismiss();
					}
				});
				final TextView tvUserageText1 = (TextView) view
						.findViewById(R.id.tv_userage_text1);
				final TextView tvUserageText2 = (TextView) view
						.findViewById(R.id.tv_userage_text2);
				final TextView tvUserageText3 = (TextView) view
						.findViewById(R.id.tv_userage_text3);
				final TextView tvUserageText4 = (TextView) view
						.findViewById(R.id.tv_userage_text4);
				final TextView tvUserageText5 = (TextView) view
						.findViewById(R.id.tv_userage_text5);
				final TextView tvUserageText6 = (TextView) view
						.findViewById(R.id.tv_userage_text6);

				// Each item tap records its label and code and highlights only itself; the red
				// tone marks the selection and the grey tone resets the other five items.
				tvUserageText1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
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
					public void onClick(View arg0) {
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
					public void onClick(View arg0) {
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
					public void onClick(View arg0) {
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
					public void onClick(View arg0) {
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
					public void onClick(View arg0) {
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

				// The labels are set after the listeners are attached, but each listener reads its
				// item's text at tap time, so the new labels are the ones recorded.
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
						strSelectText = "18岁以下";
						tvUserageText1.setTextColor(Color.rgb(197, 51, 56));
					} else if (strSelectNo.equals("2")) {
						strSelectText = "18岁~29岁";
						tvUserageText2.setTextColor(Color.rgb(197, 51, 56));
					} else if (strSelectNo.equals("3")) {
						strSelectText = "30岁~39岁";
						tvUserageText3.setTextColor(Color.rgb(197, 51, 56));
					} else if (strSelectNo.equals("4")) {
						strSelectText = "40岁~49岁";
						tvUserageText4.setTextColor(Color.rgb(197, 51, 56));
					} else if (strSelectNo.equals("5")) {
						strSelectText = "50岁~59岁";
						tvUserageText5.setTextColor(Color.rgb(197, 51, 56));
					} else if (strSelectNo.equals("6")) {
						strSelectText = "60岁以上";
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
					tvUserageText6.setVisibility(View.GONE);
					if (strSelectNo.equals("1")) {
						strSelectText = "1公里以内";
						tvUserageText1.setTextColor(Color.rgb(197, 51, 56));
					} else if (strSelectNo.equals("2")) {
						strSelectText = "1~5公里";
						tvUserageText2.setTextColor(Color.rgb(197, 51, 56));
					} else if (strSelectNo.equals("3")) {
						strSelectText = "5~10公里";
						tvUserageText3.setTextColor(Color.rgb(197, 51, 56));
					} else if (strSelectNo.equals("4")) {
						strSelectText = "10~20公里";
						tvUserageText4.setTextColor(Color.rgb(197, 51, 56));
					} else if (strSelectNo.equals("5")) {
						strSelectText = "20公里以上";
						tvUserageText5.setTextColor(Color.rgb(197, 51, 56));
					}
				}
			}
		}

		// Tapping this area of the popup closes it without changes.
		LinearLayout ll_temp = (LinearLayout) view.findViewById(R.id.ll_temp);
		ll_temp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Shared by the popup listeners during one open popup; myShowPopupWindow resets both each time
	 * it opens a popup.
	 */
	String strSelectText = "";
	String strSelectNo = "";
	/**
	 * Read directly by confirm for nickname, QQ and name, and through shownValue for the birthday.
	 */
	private EditText brithday_info, name_info, nick_info, qq_info;
}
