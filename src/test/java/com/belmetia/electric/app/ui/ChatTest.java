/*
 * Robolectric tests for the chat screen AskDetailNew2Activity, run against the stub mall server
 * and a second WebSocket client on the chat relay at port 8766. That client joins as user 99 of
 * mall -1. Each test opens the screen through open(), acts on its views, then checks three things:
 * the rows of the pull-to-refresh list, the JSON frames the second client collects in received,
 * and the calls, images and scores the server records. Setup must finish before any screen is
 * built, because it logs a user in, stores that user's id as userId in shared preferences and sets
 * Constants.isCustomer. Teardown closes the relay client, so every test connects afresh.
 */
package com.belmetia.electric.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ServerTestBase;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.photoview.PhotoView;
import com.belmetia.electric.app.threeparty.widget.PullToRefreshListView;
import com.belmetia.electric.app.utils.SendMsgBimp;
import com.belmetia.electric.stub.MallServer;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends ServerTestBase {

	/**
	 * The logged-in account. Its id is stored as userId and is expected back as the from field of
	 * relayed frames; one test overwrites its tgc to make a later upload fail.
	 */
	private MallServer.Account account;
	/**
	 * Relay client posing as user 99 of mall -1, the same mall id the screen's frames carry as
	 * projectId, so messages sent on the screen reach it.
	 */
	private WebSocketClient other;
	/**
	 * A copy-on-write list because onMessage runs on the WebSocket client's own thread while the
	 * test thread polls the list in waitFor.
	 */
	private final List<String> received = new CopyOnWriteArrayList<String>();

	@Before
	public void user() throws Exception {
		account = loggedIn("12900000001");
		// The id is saved as a string, and the relay test compares the from field of the sent
		// frame against this same string form.
		SharePreferenceUtil.save("userId", "" + account.id, RuntimeEnvironment.getApplication());
		Constants.isCustomer = true;
		other = new WebSocketClient(new URI("ws://127.0.0.1:8766/chat?uid=99&mall=-1")) {
			public void onOpen(ServerHandshake handshake) {
			}

			public void onMessage(String message) {
				received.add(message);
			}

			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception ex) {
			}
		};
		// connectBlocking returns only after the handshake, so no frame the screen sends early can
		// be missed.
		other.connectBlocking();
	}

	@After
	public void leave() throws Exception {
		// Closing and waiting here keeps a connection from one test from receiving frames sent in
		// the next.
		other.closeBlocking();
	}

	private AskDetailNew2Activity open() throws InterruptedException {
		// visible() attaches the window, so the list lays out real child rows that scrollToTop and
		// getChildAt can use; groupId is passed as the string "1".
		AskDetailNew2Activity chat = Robolectric.buildActivity(AskDetailNew2Activity.class,
				new Intent().putExtra("groupId", "1")).setup().visible().get();
		// Because && binds tighter than ||, this passes in either of two cases: the server has
		// seen a chatHistory call and no dialog was ever shown, or the latest dialog is no longer
		// showing.
		waitFor("the history", () -> server.calls.containsKey("chatHistory") && ShadowDialog.getLatestDialog() == null
				|| !ShadowDialog.getLatestDialog().isShowing());
		return chat;
	}

	private ListView list(AskDetailNew2Activity chat) {
		// The id points at the pull-to-refresh wrapper; the rows live in the ListView it wraps.
		return ((PullToRefreshListView) chat.findViewById(R.id.lv_ask_detail)).getRefreshableView();
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> row(AskDetailNew2Activity chat, int position) {
		// Each adapter item is a map of string fields; the tests read content, showProgress,
		// success and state from it.
		return (Map<String, String>) list(chat).getAdapter().getItem(position);
	}

	private int rows(AskDetailNew2Activity chat) {
		// Until the history arrives the list may have no adapter, so this counts 0 rather than
		// failing and waitFor can poll from the start.
		return list(chat).getAdapter() == null ? 0 : list(chat).getAdapter().getCount();
	}

	private void scrollToTop(AskDetailNew2Activity chat) throws InterruptedException {
		list(chat).setSelection(0);
		// setSelection only takes effect on the next layout, so this waits until row 0 is first
		// and its top is not above the list, the position the following pull-down gesture starts
		// from.
		waitFor("the top", () -> list(chat).getFirstVisiblePosition() == 0 && list(chat).getChildAt(0).getTop() >= 0);
	}

	@Test
	public void theHistoryLoadsNewestLastAndOlderPagesOnPullDown() throws Exception {
		// Fifteen messages m0 to m14 for mall -1, plus one for mall 2 that must never appear in
		// this chat.
		for (int i = 0; i < 15; i++) {
			server.chatMessage("-1", "99", "text", "m" + i);
		}
		server.chatMessage("2", "99", "text", "another mall");
		AskDetailNew2Activity chat = open();
		// The first page holds 10 rows, newest last: m5 to m14, so m14 sits at row 9.
		waitFor("page 1", () -> rows(chat) == 10);
		assertEquals("m14", row(chat, 9).get("content"));
		scrollToTop(chat);
		PointsTest.pullDown(chat.findViewById(R.id.lv_ask_detail));
		// Pulling down loads the five older messages ahead of the others, giving 15 rows with m0
		// at row 0; the mall 2 message would have made it 16.
		waitFor("page 2", () -> rows(chat) == 15);
		assertEquals("m0", row(chat, 0).get("content"));
		scrollToTop(chat);
		PointsTest.pullDown(chat.findViewById(R.id.lv_ask_detail));
		// A third pull finds nothing older, and the screen says so in a toast.
		waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void textAndEmojiGoThroughTheRelayAndOthersMessagesOfThisMallAppearOnce() throws Exception {
		AskDetailNew2Activity chat = open();
		((TextView) chat.findViewById(R.id.et_send)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		// Checked without waiting: the row for the own message is added as part of the click,
		// before the relay answers.
		assertEquals(1, rows(chat));
		waitFor("the relay", () -> received.size() == 1);
		JSONObject sent = new JSONObject(received.get(0));
		assertEquals("你好", sent.getString("content"));
		assertEquals("" + account.id, sent.getString("from"));
		assertEquals("-1", sent.getString("projectId"));

		chat.findViewById(R.id.btn_face).performClick();
		ViewPager emoji = (ViewPager) chat.findViewById(R.id.vp_emoji);
		// Running the main looper lets the emoji pager build its first grid page before a cell of
		// it is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((android.widget.GridView) emoji.getChildAt(0)).getAdapter().getView(0, null, null).performClick();
		waitFor("the emoji", () -> received.size() == 2 && rows(chat) == 2);
		// An emoji is sent as the code string shown here rather than as an image.
		assertEquals("[xfdfj1]", new JSONObject(received.get(1)).getString("content"));

		// A frame from user 99 with tid 99 appears as the third row.
		other.send(new JSONObject().put("content", "欢迎").put("type", "text").put("tid", "99").toString());
		waitFor("the answer", () -> rows(chat) == 3);
		assertEquals("欢迎", row(chat, 2).get("content"));
		// A client of mall 2 posts a message. This chat must not show it, although the server
		// stores it.
		new WebSocketClient(new URI("ws://127.0.0.1:8766/chat?uid=98&mall=2")) {
			public void onOpen(ServerHandshake handshake) {
				send("{\"content\":\"别的商场\",\"type\":\"text\"}");
			}

			public void onMessage(String message) {
			}

			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception ex) {
			}
		}.connectBlocking();
		// The server holds four messages once the mall 2 one is stored: the text, the emoji and
		// the answer from user 99, then this one.
		waitFor("the other mall", () -> server.chat.size() == 4);
		// The sleep and the looper run give any wrongly routed push time to land, so the unchanged
		// count of 3 means something.
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, rows(chat));
	}

	@Test
	public void ownTextShowsAsSentTheInputStaysAfterTouchesAndTheChatReopens() throws Exception {
		AskDetailNew2Activity chat = open();
		((TextView) chat.findViewById(R.id.et_send)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor("the relay", () -> received.size() == 1);
		// The own row is built fresh from the adapter. Once the relay has the message, its
		// send-tips area is gone.
		View own = list(chat).getAdapter().getView(0, null, list(chat));
		assertEquals(View.GONE, own.findViewById(R.id.rl_send_tips).getVisibility());
		long now = android.os.SystemClock.uptimeMillis();
		// A touch on the list and then on the input must leave both the input field and the send
		// button on screen.
		list(chat).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		chat.findViewById(R.id.et_send).dispatchTouchEvent(
				android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(chat.findViewById(R.id.et_send).isShown() && chat.findViewById(R.id.btn_send).isShown());
		// Reopening loads the own message back from the history as the single row.
		AskDetailNew2Activity again = open();
		waitFor("the own message", () -> rows(again) == 1);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void picturesPickedTogetherAreEachSentOnceAndOpenInTheViewer() throws Exception {
		AskDetailNew2Activity chat = open();
		chat.findViewById(R.id.linear_quickadd).performClick();
		// The picker intent is taken so its result can be delivered back to it.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		for (int color : new int[] { Color.BLUE, Color.RED }) {
			File file = File.createTempFile("picked", ".jpg");
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(color);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// The picked paths go into the static SendMsgBimp.drr list, and the result below
			// carries null data, so the screen has to get the pictures from that list.
			SendMsgBimp.drr.add(file.getPath());
		}
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, null);
		waitFor("both pictures", () -> received.size() == 2);
		int blue = 0;
		for (String message : received) {
			// Each frame's content is an image URL whose path keys the bytes the server received.
			byte[] sent = server.images.get(URI.create(new JSONObject(message).getString("content")).getPath());
			int pixel = BitmapFactory.decodeByteArray(sent, 0, sent.length).getPixel(5, 5);
			// A pixel near the corner counts as blue when its blue channel beats its red one.
			// Exactly one blue picture means each of the two was sent once, not the same one
			// twice.
			blue += Color.blue(pixel) > Color.red(pixel) ? 1 : 0;
		}
		assertEquals(1, blue);
		for (int i = 0; i < 2; i++) {
			// Clicking the picture of each own row starts ShowPicActivity.
			list(chat).getAdapter().getView(i, null, list(chat)).findViewById(R.id.iv_to_img_msg_content).performClick();
			assertEquals(ShowPicActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		}
		Bitmap cover = BitmapFactory.decodeResource(chat.getResources(), R.drawable.home_user_circle);
		// The centre pixel of this drawable is expected to be fully transparent.
		assertEquals(0, Color.alpha(cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2)));
	}

	private void takePicture(AskDetailNew2Activity chat) throws Exception {
		// The camera button must start an image-capture intent that names an output file.
		chat.findViewById(R.id.linear_camera).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test plays the camera: it writes a 40 by 30 JPEG to the requested output path before
		// reporting RESULT_OK.
		FileOutputStream out = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void aPictureIsUploadedAndSentAndAFailedUploadMarksItsRow() throws Exception {
		AskDetailNew2Activity chat = open();
		takePicture(chat);
		waitFor("the picture", () -> received.size() == 1);
		JSONObject sent = new JSONObject(received.get(0));
		// A captured picture goes out with type img, and its content is the URL of the uploaded
		// file.
		assertEquals("img", sent.getString("type"));
		assertTrue(server.images.containsKey(URI.create(sent.getString("content")).getPath()));
		// Once the upload is done, the row's showProgress field reads "0".
		assertEquals("0", row(chat, 0).get("showProgress"));

		list(chat).performItemClick(null, 0, 0);
		// After this change the account's tgc no longer matches the one the app holds, and the
		// second picture's row ends with success set to "0".
		account.tgc = "expired";
		takePicture(chat);
		waitFor("the failure", () -> rows(chat) == 2 && "0".equals(row(chat, 1).get("success")));
	}

	@Test
	public void pictureRowsOpenTheViewerAndThePagerStartsOnTheGivenPictureAndResetsTheZoom() throws Exception {
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// A 20 by 20 PNG is placed on the server, and a history message of type img points to it.
		server.images.put("/img/a.png", png.toByteArray());
		server.chatMessage("-1", "99", "img", "http://127.0.0.1:8765/img/a.png");
		AskDetailNew2Activity chat = open();
		// A null state field is taken as the sign that the row's picture has loaded.
		waitFor("the loaded picture", () -> rows(chat) == 1 && row(chat, 0).get("state") == null);
		list(chat).getChildAt(0).findViewById(R.id.iv_com_img_msg_content).performClick();
		Intent show = shadowOf(chat).getNextStartedActivity();
		assertEquals("http://127.0.0.1:8765/img/a.png", show.getStringExtra("picUrl"));
		// The viewer is built from the very intent the row started, so picUrl reaches it
		// unchanged.
		ShowPicActivity pic = Robolectric.buildActivity(ShowPicActivity.class, show).setup().get();
		assertTrue(pic.findViewById(R.id.pv_pic) instanceof PhotoView);

		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			// Three copies of the PNG are stored through the server's storeImage as Base64 and
			// return their URLs.
			urls.add(server.storeImage(java.util.Base64.getEncoder().encodeToString(png.toByteArray()), "chat"));
		}
		ItemPicViewPagerActivity pager = Robolectric.buildActivity(ItemPicViewPagerActivity.class,
				new Intent().putStringArrayListExtra("urlList", urls).putExtra("index", "1")).setup().visible().get();
		waitFor("the large pictures", () -> findPager(pager.getWindow().getDecorView()) != null
				&& findPager(pager.getWindow().getDecorView()).getAdapter() != null);
		ViewPager viewPager = findPager(pager.getWindow().getDecorView());
		assertEquals(1, viewPager.getCurrentItem());
		// One large-picture call per URL: three.
		assertEquals(3, server.calls.get("getItemLargeImg").intValue());

		PhotoView photo = null;
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			photo = (PhotoView) viewPager.getChildAt(i);
			PhotoView page = photo;
			// page is a final copy of photo so the lambda can use it. Each page waits for a
			// drawable 20 px wide, the size of the stored PNG.
			waitFor("the picture of page " + i, () -> page.getDrawable() != null && page.getDrawable().getIntrinsicWidth() == 20);
		}
		Matrix shown = new Matrix(photo.getImageMatrix());
		long now = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			// Two down/up pairs 100 ms apart at the same spot make a double tap, which must change
			// the image matrix.
			photo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 100, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
			photo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 100 + 10, android.view.MotionEvent.ACTION_UP, 50, 50, 0));
		}
		assertTrue(!photo.getImageMatrix().equals(shown));
		long t = android.os.SystemClock.uptimeMillis();
		float[] xs = { 300, 250, 180, 100, 40 };
		for (int i = 0; i < xs.length; i++) {
			// The first event goes down, the last goes up and those between move: a swipe from x
			// 300 to 40 in 15 ms steps.
			int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == xs.length - 1 ? android.view.MotionEvent.ACTION_UP
					: android.view.MotionEvent.ACTION_MOVE;
			viewPager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 15, action, xs[i], 100, 0));
		}
		// A second of looper time lets the pager settle on the next page.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		assertEquals(2, viewPager.getCurrentItem());
		// photo is the last child the loop visited. After the page change its matrix must be back
		// to the one it had before the double tap.
		assertEquals(shown, photo.getImageMatrix());

		// a picture the server no longer holds has no large one; the others show
		urls.set(2, "http://127.0.0.1:8765/img/gone.png?size=160x160&fmt=png");
		ItemPicViewPagerActivity partial = Robolectric.buildActivity(ItemPicViewPagerActivity.class,
				new Intent().putStringArrayListExtra("urlList", urls).putExtra("index", "0")).setup().visible().get();
		waitFor("the pictures that came", () -> findPager(partial.getWindow().getDecorView()) != null
				&& findPager(partial.getWindow().getDecorView()).getAdapter() != null);
		// With the third URL replaced, the adapter holds 2 pages instead of 3.
		assertEquals(2, findPager(partial.getWindow().getDecorView()).getAdapter().getCount());
	}

	/**
	 * Depth-first search of the view tree: it returns the first ViewPager met, or null when the
	 * tree holds none.
	 */
	private static ViewPager findPager(View view) {
		if (view instanceof ViewPager) {
			return (ViewPager) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ViewPager found = findPager(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aRowIsDeletedAndAMessageIsRatedOnce() throws Exception {
		server.chatMessage("-1", "99", "text", "第一条");
		// An evaluate message whose content is a link carrying messageId M7.
		server.chatMessage("-1", "99", "evaluate", "<a href=\"rate?messageId=M7\">评价</a>");
		AskDetailNew2Activity chat = open();
		waitFor("the rows", () -> rows(chat) == 2);
		// Clicking the evaluate row starts the rating screen with that message id and with the
		// sender 99 as assistant.
		list(chat).performItemClick(list(chat).getChildAt(1), 1, 1);
		waitFor("the rating screen", () -> shadowOf(chat).peekNextStartedActivity() != null);
		Intent assess = shadowOf(chat).getNextStartedActivity();
		assertEquals("M7", assess.getStringExtra("messageId"));
		assertEquals("99", assess.getStringExtra("assistantId"));
		AssessActivity rate = Robolectric.buildActivity(AssessActivity.class, assess).setup().get();
		// The second star gives a score of "2", which the server records once the rating is
		// submitted.
		rate.findViewById(R.id.xingxing_02).performClick();
		rate.findViewById(R.id.tv_btn_assess).performClick();
		waitFor("the rating", () -> "感谢您的评价！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", server.scores.get(0).getString("score"));
		assertEquals("已评价", ((TextView) rate.findViewById(R.id.tv_btn_assess)).getText().toString());
		// A second click on the same row is refused with a toast instead of opening the rating
		// again.
		list(chat).performItemClick(list(chat).getChildAt(1), 1, 1);
		waitFor("the refusal", () -> "感谢您，已经做过评价了！".equals(ShadowToast.getTextOfLatestToast()));

		// The long click is called through the listener itself. Picking the first item of the
		// dialog's list removes the row, leaving 1.
		list(chat).getOnItemLongClickListener().onItemLongClick(list(chat), list(chat).getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView items = (ListView) dialog.findViewById(R.id.list_edit);
		shadowOf(items).performItemClick(0);
		assertEquals(1, rows(chat));
	}

	@Test
	public void quickAskFillsTheInputAndABusinessAccountSelectsItemsAndRepliesQuickly() throws Exception {
		AskDetailNew2Activity chat = open();
		// With customer mode set, the quick-reply entry is hidden.
		assertEquals(View.GONE, chat.findViewById(R.id.linear_replay).getVisibility());
		chat.findViewById(R.id.linear_quickask).performClick();
		Intent ask = shadowOf(chat).getNextStartedActivityForResult().intent;
		QuicklyAskActivityNew phrases = Robolectric.buildActivity(QuicklyAskActivityNew.class, ask).setup().get();
		// The third phrase, index 2, is picked, and its result intent is handed back to the chat;
		// the phrase fills the input.
		shadowOf((ListView) phrases.findViewById(R.id.lv_phrase)).performItemClick(2);
		shadowOf(chat).receiveResult(ask, Activity.RESULT_OK, shadowOf(phrases).getResultIntent());
		assertEquals("请问停车怎么收费？", ((TextView) chat.findViewById(R.id.et_send)).getText().toString());

		// The second account is marked with the business user type. Logging in as it and reopening
		// shows the item-selection and quick-reply entries.
		server.addAccount("12900000002", "", "pw").userType = "is_bussiness";
		logIn("12900000002", "pw");
		AskDetailNew2Activity agent = open();
		agent.findViewById(R.id.linear_select).performClick();
		assertEquals(SelectItemToSendActivity.class.getName(),
				shadowOf(agent).getNextStartedActivityForResult().intent.getComponent().getClassName());
		agent.findViewById(R.id.linear_replay).performClick();
		Intent reply = shadowOf(agent).getNextStartedActivityForResult().intent;
		QuicklyReplayActivityNew replies = Robolectric.buildActivity(QuicklyReplayActivityNew.class, reply).setup().get();
		((TextView) replies.findViewById(R.id.et_phrase)).setText("马上到");
		replies.findViewById(R.id.btn_phrase_ok).performClick();
		// The reply typed on the quick-reply screen comes back through the result intent and fills
		// the input.
		shadowOf(agent).receiveResult(reply, Activity.RESULT_OK, shadowOf(replies).getResultIntent());
		assertEquals("马上到", ((TextView) agent.findViewById(R.id.et_send)).getText().toString());
	}
}
