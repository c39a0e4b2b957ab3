/*
 * Tests the parking screens against the local test server: binding a plate, the parking card and
 * history, paying with points, tickets or online, records that don't belong to the user, and
 * editing the car owner's details. Each test starts logged in with an emptied global plate list;
 * plates and parking records are put straight into the server's data with plate() and
 * server.addParking. Screens are built from intents carrying the plate number and record id, flow
 * between screens is followed by reading the next started intent, and replies are awaited with
 * waitFor before asserting.
 */
package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.stub.MallServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ParkingTest extends ServerTestBase {

	private MallServer.Account account;

	@Before
	public void user() {
		account = loggedIn("13000000001");
		// The global plate list is static, so it is emptied to keep one test's plates from showing
		// up in the next.
		Constants.PERSON_INFO.getPlateList().clear();
	}

	private void plate(MallServer.Account owner, String carNo) throws Exception {
		// Adds an active plate to any account's server data; giving one to another account is how
		// a test makes a plate number taken.
		owner.plates.add(new JSONObject().put("carNO", carNo).put("time", "2026-12-01").put("isActive", "1"));
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Returns null when nothing was started, so a test can compare the result without a null
		// check.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Only the number is typed; the province and letter prefix comes from the static
	 * TTBindPlate.province and character fields, which a selector pick can change.
	 */
	private TTBindPlate bind(String number) {
		TTBindPlate bind = Robolectric.buildActivity(TTBindPlate.class).setup().get();
		((TextView) bind.findViewById(R.id.et_plate_no)).setText(number);
		bind.findViewById(R.id.btn_confrim).performClick();
		return bind;
	}

	@Test
	public void withoutAPlateTheBindingLeadsOnAndABoundPlateOpensParking() throws Exception {
		// The controller is kept so the no-plate screen can later be paused and resumed to check
		// the plates again.
		org.robolectric.android.controller.ActivityController<TTNoBindCarActivity> noPlate =
				Robolectric.buildActivity(TTNoBindCarActivity.class).setup();
		noPlate.get().findViewById(R.id.bind_plate).performClick();
		Intent manage = shadowOf(noPlate.get()).getNextStartedActivity();
		// The isOpenBind extra makes plate management open the binding screen straight away, as
		// the next assertion checks.
		assertTrue(manage.getBooleanExtra("isOpenBind", false));
		TTManageLicensePlateActivity plates = Robolectric.buildActivity(TTManageLicensePlateActivity.class, manage).setup().get();
		assertEquals(TTBindPlate.class.getName(), next(plates));

		TTBindPlate bind = Robolectric.buildActivity(TTBindPlate.class).setup().get();
		bind.findViewById(R.id.tv_plate_no).performClick();
		TTProvinceSelectorActivity selector = Robolectric.buildActivity(TTProvinceSelectorActivity.class,
				shadowOf(bind).getNextStartedActivity()).setup().get();
		// Province position 23 and letter position 1 give the prefix 苏B, and the selector finishes
		// after the second pick.
		shadowOf((ListView) selector.findViewById(R.id.lv_province)).performItemClick(23);
		shadowOf((ListView) selector.findViewById(R.id.lv_char)).performItemClick(1);
		assertTrue(selector.isFinishing());
		assertEquals("苏B", TTBindPlate.province + TTBindPlate.character);
		((TextView) bind.findViewById(R.id.et_plate_no)).setText("12345");
		bind.findViewById(R.id.btn_confrim).performClick();
		// The binding screen finishes once the server has stored the plate, which is then the
		// account's first plate.
		waitFor("the binding", bind::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("苏B12345", account.plates.get(0).getString("carNO"));

		// The test expects this two-hour record to show a price containing 10 on the parking card.
		server.addParking("苏B12345", 2, "B2-1");
		// On resume the no-plate screen checks again; now that a plate is bound it opens the
		// parking screen and finishes.
		noPlate.pause().resume();
		waitFor("the parking screen", noPlate.get()::isFinishing);
		Intent parking = shadowOf(noPlate.get()).getNextStartedActivity();
		assertEquals(TTParkCarActivity.class.getName(), parking.getComponent().getClassName());
		TTParkCarActivity park = Robolectric.buildActivity(TTParkCarActivity.class, parking).setup().get();
		waitFor("the plate's record", () -> text(park, R.id.tt_park_price).contains("10"));
	}

	@Test
	public void aPlateNumberMustBeGivenWellSizedAndFree() throws Exception {
		// A number of spaces only counts as empty.
		bind("  ");
		assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
		// Four digits are refused as not a valid plate number.
		bind("1234");
		assertEquals("请输入有效车牌号码！", ShadowToast.getTextOfLatestToast());
		// The plate is given to another account, so binding the same number is refused through a
		// dialog screen and nothing is added to this account.
		plate(server.addAccount("13000000002", "", "pw"), "京A88888");
		TTBindPlate taken = bind("88888");
		waitFor("the refusal", () -> shadowOf(taken).peekNextStartedActivity() != null);
		assertEquals(TTBindPlateDailogActivity.class.getName(), next(taken));
		assertTrue(account.plates.isEmpty());
	}

	@Test
	public void parkingRecordsShowTheLatestOnTheCardPageInAndOpenTheirDetail() throws Exception {
		plate(account, "B12345");
		// Twelve records make the history span two pages: the first page is awaited at 9 or more
		// rows, and the second brings the list to 11.
		for (int i = 0; i < 12; i++) {
			server.addParking("B12345", 2, "B2-" + i);
		}
		// After the first stored record's hours are set to 3, the card is expected to show 15
		// instead of 10.
		server.parkings.get(0).put("hours", 3);
		TTParkCarActivity park = Robolectric.buildActivity(TTParkCarActivity.class,
				new Intent().putExtra("carNo", "B12345")).setup().visible().get();
		waitFor("the card", () -> text(park, R.id.tt_park_price).contains("15"));
		ListView list = ((PullToRefreshListView) park.findViewById(R.id.lv_park_history)).getRefreshableView();
		park.findViewById(R.id.btn_tt_park_mingxi).performClick();
		waitFor("page 1", () -> list.getAdapter().getCount() >= 9);
		// Scrolling to the last row makes the list load the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor("page 2", () -> list.getAdapter().getCount() == 11);

		park.findViewById(R.id.tt_rl_1st).performClick();
		Intent detail = shadowOf(park).getNextStartedActivity();
		// The first row opens record "12", the twelfth added, so the newest record comes first.
		assertEquals("12", detail.getStringExtra("parkingDetailId"));
		TTParkingPayResultDetailActivity unpaid = Robolectric.buildActivity(TTParkingPayResultDetailActivity.class, detail).setup().get();
		waitFor("the detail", () -> text(unpaid, R.id.tvCarId).equals("B12345"));
		// An unpaid record shows rl_body2; a record that is paid but has not left shows rl_body1
		// and its state text instead.
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.rl_body2).getVisibility());
		server.parkings.get(0).put("paid", true).put("left", false);
		TTParkingPayResultDetailActivity notLeft = Robolectric.buildActivity(TTParkingPayResultDetailActivity.class, detail).setup().get();
		waitFor("the paid detail", () -> notLeft.findViewById(R.id.rl_body1).getVisibility() == View.VISIBLE
				&& text(notLeft, R.id.tvParkPayState).equals("已支付，未离场"));
	}

	private TTParkingPayActivity pay(String id) throws Exception {
		TTParkingPayActivity pay = Robolectric.buildActivity(TTParkingPayActivity.class,
				new Intent().putExtra("carNo", "B12345").putExtra("parkingDetailId", id)).setup().visible().get();
		// The pay button becomes clickable only once the record, points and tickets are loaded, so
		// pay() returns a screen ready to use.
		waitFor("the record, score and tickets", () -> pay.findViewById(R.id.iv_park_pay).isClickable());
		return pay;
	}

	@Test
	public void payingUsesWholeHoursOfPointsAndTicketsAndTheRestGoesOnline() throws Exception {
		plate(account, "B12345");
		account.addPoints(250, "1", "消费获得", "");
		account.parkTickets.add(new JSONObject().put("ticketNo", "T1").put("shelveName", "停车券").put("date", "2027-01-01").put("hours", 1));
		server.addParking("B12345", 4, "B2-1");
		TTParkingPayActivity pay = pay("1");
		// Points cover whole hours at 100 each: 250 points give 2 hours for 200 points, and the
		// other 50 are kept.
		assertEquals("可用200积分抵用2小时", text(pay, R.id.tv_deduction));
		((CheckBox) pay.findViewById(R.id.cb_score_used)).setChecked(true);
		ListView tickets = (ListView) pay.findViewById(R.id.lv_park_tickts);
		// Ticks the only ticket, worth one hour.
		tickets.getChildAt(1).findViewById(R.id.tt_cb_ticket_used).performClick();
		pay.findViewById(R.id.iv_park_pay).performClick();
		waitFor("the payment page", () -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent online = shadowOf(pay).getNextStartedActivity();
		assertEquals(TTShowWebViewActivity.class.getName(), online.getComponent().getClassName());
		// Of the 4 hours, 2 are covered by points and 1 by the ticket; the one hour left is
		// charged online, so the page address ends in amount=5.
		assertTrue(online.getStringExtra("url").endsWith("amount=5"));
		String shown = fetch(online.getStringExtra("url"));
		assertTrue(shown, shown.contains("￥5") && shown.contains("未支付"));
		// 250 minus the 200 points used leaves 50, and the used ticket is gone from the account.
		assertEquals(50, account.usablePoint);
		assertTrue(account.parkTickets.isEmpty());

		account.addPoints(100, "1", "消费获得", "");
		// With 150 points the same record pays the hour left by points alone, so no online page
		// opens and the result screen follows with the record marked paid.
		TTParkingPayActivity rest = pay("1");
		((CheckBox) rest.findViewById(R.id.cb_score_used)).setChecked(true);
		rest.findViewById(R.id.iv_park_pay).performClick();
		waitFor("the result", () -> shadowOf(rest).peekNextStartedActivity() != null);
		Intent result = shadowOf(rest).getNextStartedActivity();
		assertEquals(TTParkingPayResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("B12345", result.getStringExtra("carNo"));
		assertTrue(server.parkings.get(0).getBoolean("paid"));
		TTParkingPayResultActivity done = Robolectric.buildActivity(TTParkingPayResultActivity.class, result).setup().get();
		assertTrue(((android.widget.ImageView) done.findViewById(R.id.iv_car)).getDrawable() != null);
		TTParkCarActivity park = Robolectric.buildActivity(TTParkCarActivity.class, new Intent().putExtra("carNo", "B12345")).setup().get();
		// The paid record's full fee is expected as 20, the four hours at 5 each.
		waitFor("the paid record's fee", () -> text(park, R.id.tt_park_price).contains("20"));
		// the result also opens with no user cached
		DataCache.UserDataCache.clear();
		Robolectric.buildActivity(TTParkingPayResultActivity.class, result).setup();
	}

	@Test
	public void aNewRecordAfterAClosedOneCanBePaidAndShowsTheHistory() throws Exception {
		plate(account, "B12345");
		// A record that is paid and has left is closed: paying is disabled and the detail button
		// hidden.
		server.addParking("B12345", 2, "B2-1").put("paid", true).put("left", true);
		TTParkCarActivity park = Robolectric.buildActivity(TTParkCarActivity.class,
				new Intent().putExtra("carNo", "B12345")).setup().visible().get();
		waitFor("the closed record", () -> !park.findViewById(R.id.tv_park_pay).isEnabled());
		assertEquals(View.GONE, park.findViewById(R.id.btn_tt_park_mingxi).getVisibility());
		server.addParking("B12345", 1, "B2-2");
		// Pulling the list down reloads it, so the new unpaid record becomes payable and the
		// detail button returns.
		PointsTest.pullDown(park.findViewById(R.id.lv_park_history));
		waitFor("the new record", () -> park.findViewById(R.id.tv_park_pay).isEnabled());
		assertEquals(View.VISIBLE, park.findViewById(R.id.btn_tt_park_mingxi).getVisibility());
	}

	@Test
	public void theScoreCoversWholeHoursOnlyThePayButtonWaitsAndOnlyTheUsersWrongRecordIsDeleted() throws Exception {
		plate(account, "B12345");
		account.addPoints(50, "1", "消费获得", "");
		server.addParking("B12345", 2, "B2-1");
		org.robolectric.android.controller.ActivityController<TTParkingPayActivity> controller = Robolectric.buildActivity(
				TTParkingPayActivity.class, new Intent().putExtra("carNo", "B12345").putExtra("parkingDetailId", "1")).create();
		TTParkingPayActivity pay = controller.get();
		assertFalse(pay.findViewById(R.id.iv_park_pay).isClickable());
		controller.start().resume();
		waitFor("the data", () -> pay.findViewById(R.id.iv_park_pay).isClickable());
		// 50 points are below the 100 needed for one hour, so none are offered.
		assertEquals("可用0积分抵用0小时", text(pay, R.id.tv_deduction));

		TTParkingPayActivity wrong = Robolectric.buildActivity(TTParkingPayActivity.class,
				new Intent().putExtra("carNo", "B12345").putExtra("parkingDetailId", "9")).setup().get();
		waitFor("the wrong record", () -> wrong.findViewById(R.id.rl_wrong).getVisibility() == View.VISIBLE);
		plate(server.addAccount("13000000002", "", "pw"), "C54321");
		server.addParking("C54321", 1, "B2-2");
		TTParkingPayActivity others = Robolectric.buildActivity(TTParkingPayActivity.class,
				new Intent().putExtra("carNo", "C54321").putExtra("parkingDetailId", "2")).setup().get();
		// The record belongs to another account, so pressing the wrong-record button just closes
		// the screen and both records stay.
		others.findViewById(R.id.btn_wrong_pay).performClick();
		waitFor("the refusal", others::isFinishing);
		assertEquals(2, server.parkings.size());
		server.parkings.get(1).put("paid", true);
		TTParkingPayActivity delete = Robolectric.buildActivity(TTParkingPayActivity.class,
				new Intent().putExtra("carNo", "B12345").putExtra("parkingDetailId", "1")).setup().get();
		waitFor("the paid record not found", () -> delete.findViewById(R.id.rl_wrong).getVisibility() == View.VISIBLE);
		// This time the button deletes the user's own record, leaving only the other account's
		// record.
		delete.findViewById(R.id.btn_wrong_pay).performClick();
		waitFor("the deletion", delete::isFinishing);
		assertEquals(1, server.parkings.size());
		assertEquals("C54321", server.parkings.get(0).getString("carNo"));
	}

	@Test
	public void theCarOwnersDetailsAreEditedStoredAndRestoredOnFailure() throws Exception {
		TTParkingCarUserInfoActivity info = Robolectric.buildActivity(TTParkingCarUserInfoActivity.class).setup().get();
		info.findViewById(R.id.rl_car_username).performClick();
		// The name editor is started for a result, which the info screen then saves.
		Intent editorIntent = shadowOf(info).getNextStartedActivityForResult().intent;
		TTParkingCarUserNameActivity editor = Robolectric.buildActivity(TTParkingCarUserNameActivity.class, editorIntent).setup().get();
		// An empty name is refused with a toast.
		editor.findViewById(R.id.btn_ok).performClick();
		assertEquals("输入不可为空", ShadowToast.getTextOfLatestToast());
		((TextView) editor.findViewById(R.id.et_car_username)).setText("张三");
		editor.findViewById(R.id.btn_ok).performClick();
		shadowOf(info).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// The saved name reaches both the server account and the cached user.
		waitFor("the name", () -> account.name.equals("张三") && DataCache.UserDataCache.get(0).getRealname().equals("张三"));

		info.findViewById(R.id.rl_car_usersex).performClick();
		// The sex choice is a popup; picking women stores sex "2" on the server.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_women).performClick();
		waitFor("the sex", () -> account.sex.equals("2"));

		account.tgc = "expired";
		// The same result intent is replayed with type "1" and a new name while the ticket is
		// expired, so the server refuses it.
		shadowOf(info).receiveResult(editorIntent, Activity.RESULT_OK,
				new Intent().putExtra("type", "1").putExtra("info", "李四"));
		waitFor("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the shown name goes back to the last saved one, not the refused one.
		assertEquals("张三", text(info, R.id.tv_car_username));
	}
}
