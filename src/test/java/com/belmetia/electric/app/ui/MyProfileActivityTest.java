/*
 * Exercises the profile screen against a local test server. Each test starts from a logged-in
 * account with one active plate and a cached user whose nickname and sex are set, then opens the
 * screen, drives its views and checks what reaches the server account, the cached user, shared
 * preferences or toasts. open() waits until the screen's personal-info request has filled the
 * global plate list, so assertions on loaded data run after that load. Avatar, crop and settings
 * flows are followed by reading the intents the screen starts and handing results back with
 * receiveResult.
 */
package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.ProfileEntity;
import com.belmetia.electric.app.entity.TTPlateEntity;
import com.belmetia.electric.app.utils.TTMyJsonParser;
import com.belmetia.electric.stub.MallServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyProfileActivityTest extends ServerTestBase {

	/**
	 * The server's record of the logged-in user; tests read it after a save to see what the server
	 * received.
	 */
	private MallServer.Account account;
	/**
	 * First entry of the user cache, edited in setup so the screen has known values to show before
	 * any reply arrives.
	 */
	private ProfileEntity user;

	@Before
	public void user() throws Exception {
		account = loggedIn("13700000001");
		// The plate lets the personal-info reply carry a non-empty plate list, which open() waits
		// for and the first test expects in bind_plate.
		account.plates.add(new JSONObject().put("carNO", "粤A12345").put("time", "2026-01-01").put("isActive", "1"));
		user = DataCache.UserDataCache.get(0);
		user.setUsername("13700000001");
		user.setNickname("小王");
		user.setSex("1");
		// Constants.PERSON_INFO is static and outlives a test, so the list is emptied here;
		// otherwise open() could see a leftover plate and stop waiting before this test's data has
		// loaded.
		Constants.PERSON_INFO.getPlateList().clear();
		// Static flag, reset so a value set by an earlier test does not carry into this one.
		ChangeUserUtil.toUserPhoto = false;
	}

	private MyProfileActivity open() throws InterruptedException {
		MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		// The list turns non-empty only when the screen's request has been parsed, so the returned
		// activity already shows server data.
		waitFor("the personal info", () -> !Constants.PERSON_INFO.getPlateList().isEmpty());
		return activity;
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void clickInPopup(int id) {
		// The avatar menu is a popup window, not part of the activity's views, so its buttons are
		// looked up in the latest popup shown by the application.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void showsTheStoredProfileAndTheFirstPlate() throws Exception {
		MyProfileActivity activity = open();
		assertEquals("小王", text(activity, R.id.nick_info));
		assertEquals("13700000001", text(activity, R.id.mobile_num));
		// Setup stored sex "1", which the screen shows as 男.
		assertEquals("男", text(activity, R.id.sex_info));
		assertEquals("粤A12345", text(activity, R.id.bind_plate));
	}

	@Test
	public void showsTheUsernameWhenNoNicknameIsCached() throws Exception {
		// With no nickname cached, the nickname field falls back to the username.
		user.setNickname(null);
		MyProfileActivity activity = open();
		assertEquals("13700000001", text(activity, R.id.nick_info));
	}

	@Test
	public void savesTheEditedProfile() throws Exception {
		MyProfileActivity activity = open();
		((TextView) activity.findViewById(R.id.nick_info)).setText("阿王");
		((TextView) activity.findViewById(R.id.name_info)).setText("王五");
		((TextView) activity.findViewById(R.id.qq_info)).setText("12345");
		// The screen finishes once the save request has been answered, so waiting on isFinishing
		// keeps the checks below after the save.
		activity.findViewById(R.id.sure).performClick();
		waitFor("the save", activity::isFinishing);

		assertEquals("阿王", account.nickName);
		assertEquals("王五", user.getRealname());
		// The QQ number is checked in the private "profile" preferences rather than on the server
		// account.
		assertEquals("12345", activity.getSharedPreferences("profile", Context.MODE_PRIVATE).getString("qq", null));
		// no mail or birthday was set: their placeholder 未设置 is not saved as one
		assertEquals(null, user.getEmail());
		assertEquals("", account.birthday);
	}

	@Test
	public void personalInfoWithoutAPlateListStillUpdatesTheProfile() throws Exception {
		// A leftover plate is put in first, so the test shows that a reply with no plate list
		// empties the list instead of keeping old entries.
		Constants.PERSON_INFO.getPlateList().add(new TTPlateEntity());
		TTMyJsonParser.parsePersonalInfo("{\"data\":{\"mobile\":\"13700000009\",\"qrCode\":\"belmetia://user/1\"}}");
		assertTrue(Constants.PERSON_INFO.getPlateList().isEmpty());
		assertEquals("13700000009", Constants.PERSON_INFO.getMobile());
		assertEquals("belmetia://user/1", Constants.PERSON_INFO.getQrCode());
	}

	@Test
	public void aNewAccountsProfileOpensAndSavesAfterALogin() throws Exception {
		// No plate is added for this account, so open() is not used: its wait for a non-empty
		// plate list would not be met.
		server.addAccount("13700000002", "", "pw");
		logIn("13700000002", "pw");
		MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.nick_info)).setText("新人");
		activity.findViewById(R.id.sure).performClick();
		waitFor("the save", activity::isFinishing);
		assertEquals("新人", server.account("13700000002").nickName);
	}

	@Test
	public void anEmptyNicknameIsRefused() throws Exception {
		MyProfileActivity activity = open();
		((TextView) activity.findViewById(R.id.nick_info)).setText("");
		// The empty nickname is refused at once with a toast, so no wait is needed, and the screen
		// stays open.
		activity.findViewById(R.id.txt_sure).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aFailedReplyShowsTheServersMessage() throws Exception {
		MyProfileActivity activity = open();
		// With this ticket the server rejects the save, and the toast shows the server's reply
		// text.
		account.tgc = "expired";
		activity.findViewById(R.id.sure).performClick();
		waitFor("the reply", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changesTheAvatarToASystemIcon() throws Exception {
		MyProfileActivity activity = open();
		activity.findViewById(R.id.settings_avtar).performClick();
		clickInPopup(R.id.item_popupwindows_sys);
		// The icon list is started for a result and only after a short asynchronous step, hence
		// the wait before taking the intent.
		waitFor("the icon list", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent gridIntent = shadowOf(activity).getNextStartedActivityForResult().intent;

		SystemUserIconGridActivity grid = Robolectric.buildActivity(SystemUserIconGridActivity.class, gridIntent).setup().get();
		GridView gridView = (GridView) grid.findViewById(R.id.gridview);
		// Confirming with nothing chosen gives a toast and sets no result.
		grid.findViewById(R.id.tv_sure).performClick();
		assertEquals("您还没有选择头像", ShadowToast.getTextOfLatestToast());
		// Two items are clicked before confirming; the test expects a single saved icon, the one
		// ending in sys3.png.
		shadowOf(gridView).performItemClick(1);
		shadowOf(gridView).performItemClick(2);
		grid.findViewById(R.id.tv_sure).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());

		// The grid's result intent is handed back to the profile screen, which then saves the
		// chosen icon on the server.
		shadowOf(activity).receiveResult(gridIntent, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
		String expected = "http://127.0.0.1:8765/img/sys3.png";
		waitFor("the save", () -> expected.equals(account.userIcon));
		// A PNG file starts with a signature containing the letters "PNG", so this shows the
		// server serves an image at that address.
		assertTrue(fetch(expected).contains("PNG"));
		// The icon address is also written to the "powerlongshare" preferences, possibly after the
		// server has been updated, hence a second wait.
		waitFor("the pref", () -> expected.equals(activity.getSharedPreferences("powerlongshare", Context.MODE_PRIVATE)
				.getString("userIcon", null)));
	}

	@Test
	public void uploadsACroppedCameraPictureAndSendsAGalleryPictureToTheCropFirst() throws Exception {
		MyProfileActivity activity = open();
		activity.findViewById(R.id.settings_avtar).performClick();
		clickInPopup(R.id.item_popupwindows_Photo);
		// A gallery pick is not uploaded directly: it goes to the crop action first, and the
		// account's icon is still empty.
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		assertEquals("com.android.camera.action.CROP", shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(account.userIcon.equals(""));

		activity.findViewById(R.id.settings_avtar).performClick();
		clickInPopup(R.id.item_popupwindows_camera);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns no data intent, yet its result still leads on to the crop.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());

		// The crop returns its image as a Bitmap under the "data" extra; a 150 by 150 picture
		// stands in for that here.
		Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// The upload ends with an icon address under /img/user on the account, which is then
		// copied into the preferences.
		waitFor("the upload", () -> account.userIcon.contains("/img/user"));
		waitFor("the pref", () -> account.userIcon.equals(activity.getSharedPreferences("powerlongshare",
				Context.MODE_PRIVATE).getString("userIcon", null)));
	}

	@Test
	public void opensTheMailQrCardAndSettingsScreensAndLogsOut() throws Exception {
		MyProfileActivity activity = open();
		activity.findViewById(R.id.settings_profile_mail).performClick();
		assertEquals(EditMailInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.settings_card).performClick();
		assertEquals(TTQrCodeCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.settings_setting).performClick();
		// Settings is started for a result so that its logout code can reach the profile screen.
		Intent settingsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
		settings.findViewById(R.id.btn_logout).performClick();
		// Logout sets result code 233 and empties the user cache; the profile screen, given that
		// code, finishes and passes the same code on to its caller.
		assertEquals(233, shadowOf(settings).getResultCode());
		assertTrue(DataCache.UserDataCache.isEmpty());
		shadowOf(activity).receiveResult(settingsIntent, 233, null);
		assertTrue(activity.isFinishing());
		assertEquals(233, shadowOf(activity).getResultCode());
	}
}
