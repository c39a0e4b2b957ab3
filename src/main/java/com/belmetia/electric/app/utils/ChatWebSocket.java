/*
 * Keeps one chat WebSocket connection for the whole process and passes each incoming text to the
 * registered listeners on the main thread. wsStart opens the connection with the stored user id
 * and mall. sendTextMessage sends on a background thread once the socket is open. disconnect
 * closes the client and drops it, so the next wsStart builds a new one.
 */
package com.belmetia.electric.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belmetia.electric.app.ElectricApp;
import com.belmetia.electric.app.config.Constants;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 问一问的聊天连接：连上聊天服务后收到的消息在主线程交给各个监听
 */
public class ChatWebSocket {

	public interface OnTextMessageListener {
		void onTextMessage(String msg);
	}

	private static ChatWebSocket instance;

	/**
	 * Copy-on-write, so listeners can be added or removed, even inside a callback, while a
	 * dispatch loop is running.
	 */
	private final List<OnTextMessageListener> listeners = new CopyOnWriteArrayList<OnTextMessageListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private WebSocketClient client;

	public static synchronized ChatWebSocket getInstance() {
		if (instance == null) {
			instance = new ChatWebSocket();
		}
		return instance;
	}

	/**
	 * 以本用户和商场连接聊天服务；连接还在时不重复连接
	 */
	public void wsStart() {
		// A client that exists and is not closed, one still connecting included, is kept; a closed
		// one is replaced.
		if (client != null && !client.isClosed()) {
			return;
		}
		Context context = ElectricApp.getInstance();
		String uid = SharePreferenceUtil.getStringValue("userId", context);
		// A missing mall is sent as -1; for example, uid 42 and mall 3 give the query
		// ?uid=42&mall=3.
		int mall = context.getSharedPreferences("account_info", Context.MODE_PRIVATE).getInt("mall", -1);
		client = new WebSocketClient(URI.create(Constants.CHAT_WS_URL + "?uid=" + uid + "&mall=" + mall)) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				LogUtil.d("ChatWebSocket", "open");
			}

			@Override
			public void onMessage(final String message) {
				// onMessage runs on the socket's own thread, and posting moves the listener calls
				// onto the UI thread.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						for (OnTextMessageListener listener : listeners) {
							listener.onTextMessage(message);
						}
					}
				});
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				LogUtil.d("ChatWebSocket", "close " + reason);
			}

			@Override
			public void onError(Exception e) {
				LogUtil.e("ChatWebSocket", "" + e);
			}
		};
		client.connect();
	}

	public void addTextMessageListener(OnTextMessageListener listener) {
		// Duplicate registrations are ignored, so each listener gets each message once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeTextMessageListener(OnTextMessageListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 发送消息；未连上时等连接建立
	 */
	public void sendTextMessage(final String text) {
		// Captured so that a disconnect during the wait does not change which client is used.
		final WebSocketClient current = client;
		if (current == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Polls every 20 ms up to 500 times, about 10 seconds in all, and stops early
					// once the socket is open or closed; the send is tried anyway and any failure
					// is only logged.
					for (int i = 0; i < 500 && !current.isOpen() && !current.isClosed(); i++) {
						Thread.sleep(20);
					}
					current.send(text);
				} catch (Exception e) {
					LogUtil.e("ChatWebSocket", "" + e);
				}
			}
		}).start();
	}

	public void disconnect() {
		if (client != null) {
			client.close();
			// Cleared so that wsStart creates a new client next time.
			client = null;
		}
	}
}
