/*
 * The relay handlers and the HTTP handlers lock the MallServer instance, as its answer method
 * does, so the client map and the chat list never change under a running endpoint; the sender gets
 * no copy of its own message. chatHistory walks the list from its end and keeps at most ten
 * messages of the asked projectId sent before frt, where 0 sets no bound. Ratings sit in a list
 * local to register, so each message id is scored once, from 1 to 3.
 */
package com.belmetia.electric.stub;

import com.belmetia.electric.stub.MallServer.Account;
import com.belmetia.electric.stub.MallServer.Call;
import com.belmetia.electric.stub.MallServer.Endpoint;
import com.belmetia.electric.stub.MallServer.SignedIn;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see MallServer): the "ask" chat. A WebSocket relay on
 * 127.0.0.1:CHAT_PORT takes {content, type, tid} from a client that connected with ?uid=&mall=,
 * adds projectId, from, send and the sender's name, keeps it in the history and passes it to the
 * other clients. Over HTTP: the history page by page (newest first, older than "frt"), picture
 * upload, the large picture of a URL, and rating a message once.
 */
class ChatArea extends WebSocketServer {

	static final int CHAT_PORT = 8766;
	static final int HISTORY_PAGE = 10;

	private final MallServer server;
	private final Map<WebSocket, Map<String, String>> clients = new HashMap<WebSocket, Map<String, String>>();

	ChatArea(MallServer server) {
		super(new InetSocketAddress("127.0.0.1", CHAT_PORT));
		this.server = server;
		setReuseAddr(true);
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		Map<String, String> who = new HashMap<String, String>();
		String query = URI.create(handshake.getResourceDescriptor()).getQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] kv = pair.split("=", 2);
			who.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		synchronized (server) {
			clients.put(conn, who);
		}
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		synchronized (server) {
			Map<String, String> who = clients.get(conn);
			try {
				JSONObject in = new JSONObject(text);
				JSONObject message = server.chatMessage(who.get("mall"), who.get("uid"), in.optString("type", "text"),
						in.optString("content"));
				for (WebSocket other : clients.keySet()) {
					if (other != conn && other.isOpen()) {
						other.send(message.toString());
					}
				}
			} catch (JSONException e) {
				conn.send("{\"error\":\"bad message\"}");
			}
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		synchronized (server) {
			clients.remove(conn);
		}
	}

	@Override
	public void onError(WebSocket conn, Exception e) {
		System.out.println("[chat] " + e);
	}

	@Override
	public void onStart() {
	}

	static void register(final MallServer server) {
		server.endpoints.put("chatHistory", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				if (call.user == null) {
					return new JSONObject().put("success", false).put("msg", "请先登录");
				}
				long before = Long.parseLong(call.in.optString("frt", "0"));
				JSONArray page = new JSONArray();
				for (int i = server.chat.size() - 1; i >= 0 && page.length() < HISTORY_PAGE; i--) {
					JSONObject message = server.chat.get(i);
					if (message.getString("projectId").equals(call.in.optString("projectId"))
							&& (before == 0 || message.getLong("send") < before)) {
						page.put(message);
					}
				}
				return new JSONObject().put("success", true).put("data", page);
			}
		});

		server.endpoints.put("uploadImage", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				String url = server.storeImage(call.in.optString("itemOriginalImage"), "chat");
				return url == null ? MallServer.fail("图片为空") : MallServer.ok("上传成功", new JSONObject().put("url", url));
			}
		});

		server.endpoints.put("getItemLargeImg", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				// the same address with the screen's size in place of the picture's query, for a
				// picture the server holds
				String url = call.in.getString("url");
				if (!server.images.containsKey(url.replaceFirst("^http://[^/]*", "").replaceFirst("\\?.*$", ""))) {
					return MallServer.fail("图片不存在");
				}
				return MallServer.ok("", new JSONObject().put("largeUrl", url.replaceFirst("\\?.*$", "") + "?size="
						+ call.in.optInt("width") + "x" + call.in.optInt("height") + "&fmt=png"));
			}
		});

		final List<String> rated = new ArrayList<String>();
		server.endpoints.put("queryMessageAssess", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				return MallServer.ok("", new JSONObject().put("isAssessment",
						rated.contains(call.in.optString("messageId")) ? "Y" : "N"));
			}
		});

		server.endpoints.put("submitScore", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				String messageId = call.in.optString("messageId");
				int score = call.in.optInt("score", 0);
				if (call.user == null) {
					return new JSONObject().put("msg", "请先登录");
				}
				if (rated.contains(messageId)) {
					return new JSONObject().put("msg", "已经评价过了");
				}
				if (score < 1 || score > 3) {
					return new JSONObject().put("msg", "评分无效");
				}
				rated.add(messageId);
				server.scores.add(call.in);
				return new JSONObject().put("msg", "成功");
			}
		});
	}
}
