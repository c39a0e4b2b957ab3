package com.belmetia.electric.stub;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the mall's backend server, which cannot be had: a small in-memory HTTP server on
 * 127.0.0.1 (Constants.SERVER_IP points at it). Each call is POST /app/ACTION with the form field
 * "data" holding the app's JSON, and gets {"code":0|1,"msg":..,"data":..} back. The endpoints are
 * organised by area in the *Area classes beside this one; this class holds the shared store.
 */
public class MallServer extends NanoHTTPD {

	public static final int PORT = 8765;

	/** One endpoint: the parsed request in, the reply out. */
	interface Endpoint {
		JSONObject handle(Call call) throws JSONException;
	}

	/** An endpoint for a signed-in user: without one it answers "请先登录". */
	abstract static class SignedIn implements Endpoint {
		public JSONObject handle(Call call) throws JSONException {
			return call.user == null ? fail("请先登录") : handleSignedIn(call);
		}

		abstract JSONObject handleSignedIn(Call call) throws JSONException;
	}

	/** A web page the app opens: its HTML for the query's parameters, or null when there is none. */
	interface Page {
		String html(Map<String, String> parms) throws JSONException;
	}

	/** A request: its JSON, its query parameters and the user its TGC names (or null). */
	static class Call {
		JSONObject in;
		Map<String, String> parms;
		Account user;
	}

	/** A registered user. */
	public static class Account {
		public long id;
		public String mobile = "", email = "", pwd, name = "", sex = "", birthday = "", ageLevel = "", distanceLevel = "";
		public String nickName = "", qq = "", userIcon = "", cardNumber = "";
		/** parking tickets: {ticketNo, shelveName, date, hours} */
		public final List<JSONObject> parkTickets = new ArrayList<JSONObject>();
		/** bound plates: {carNO, time, isActive} */
		public final List<JSONObject> plates = new ArrayList<JSONObject>();
		public String tgc;
		/** "customer", or "is_bussiness" for a shop's account, which may reply quickly and send items in the chat */
		public String userType = "customer";
		public int usablePoint, totalPoint;
		/** the point ledger, newest first: {createdDate, isadd "0" earned / "1" spent, score, opType, opTypeName, remark} */
		public final List<JSONObject> ledger = new ArrayList<JSONObject>();
		/** notifications, newest first: {sender, content, createdDate, image} */
		public final List<JSONObject> messages = new ArrayList<JSONObject>();
		/** coupons: {ticketName, icon, vDate, ticketCode, status, showTicketQrcode, qrcodeUrl, batchNO} */
		public final List<JSONObject> tickets = new ArrayList<JSONObject>();
		/** orders, newest first, in the form of the history list */
		public final List<JSONObject> orders = new ArrayList<JSONObject>();
		/** film tickets */
		public final List<JSONObject> films = new ArrayList<JSONObject>();
		/** the last position uploaded from the indoor map: {floor, x, y} */
		public JSONObject position;
		/** followed and shielded shop ids */
		public final List<String> care = new ArrayList<String>(), shield = new ArrayList<String>();
		String lastDrawDay = "";
		/** the user's records by type: 1 prizes, 2 premiums, 3 exchanges, 4 purchases */
		final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();

		/** Books points in or out on the ledger. */
		public void addPoints(int delta, String opType, String opTypeName, String remark) {
			usablePoint += delta;
			if (delta > 0) {
				totalPoint += delta;
			}
			try {
				ledger.add(0, new JSONObject().put("createdDate", "" + System.currentTimeMillis())
						.put("isadd", delta >= 0 ? "0" : "1").put("score", "" + Math.abs(delta)).put("opType", opType)
						.put("opTypeName", opTypeName).put("remark", remark));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		/** Leaves the user a notification. */
		public void notify(String sender, String content) {
			try {
				messages.add(0, new JSONObject().put("sender", sender).put("content", content)
						.put("createdDate", PointArea.today()).put("image", ""));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		public List<JSONObject> records(String type) {
			if (!records.containsKey(type)) {
				records.put(type, new ArrayList<JSONObject>());
			}
			return records.get(type);
		}
	}

	final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	/** web pages by path */
	final Map<String, Page> pages = new HashMap<String, Page>();
	/** stored pictures by path, served back on GET */
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final List<Account> accounts = new ArrayList<Account>();
	final Random random = new Random();
	/** the mall's gift shelf; exchangeType 1 lottery prize, 2 premium, 3 points exchange */
	final List<JSONObject> gifts = new ArrayList<JSONObject>();

	/** activities by id, with their sign-up form; the sign-ups made */
	public final Map<String, JSONObject> activities = new HashMap<String, JSONObject>();
	public final List<JSONObject> signUps = new ArrayList<JSONObject>();

	/** parking records: {id, carNo, entry, hours, covered, location, paid, left, payTime, payments} */
	public final List<JSONObject> parkings = new ArrayList<JSONObject>();

	/** chat messages of every mall, oldest first; the ratings given to messages */
	public final List<JSONObject> chat = new ArrayList<JSONObject>();
	public final List<JSONObject> scores = new ArrayList<JSONObject>();
	private final ChatArea relay;
	final MapArea map = new MapArea();

	/** how often each call was made */
	public final Map<String, Integer> calls = new HashMap<String, Integer>();

	/** the mall's shops: {id, shopId, shopName, shopNo, shopInfo, shopLogo} */
	public final List<JSONObject> shops = new ArrayList<JSONObject>();

	/** coupon batches that a scanned link hands out, by number: {name, left} */
	public final Map<String, JSONObject> batches = new HashMap<String, JSONObject>();

	/** chance that a draw wins a prize */
	public double winRate = 0.3;

	/** the SMS codes sent, by mobile number: what the user would read on the phone */
	public final Map<String, String> smsCodes = new HashMap<String, String>();

	/** settings of the registration rules: an SMS code, and real name, sex and birthday */
	public boolean needCode = true, needSb = false;

	public MallServer() throws IOException {
		super("127.0.0.1", PORT);
		try {
			addGift("1", "十元代金券", 10, 50, 0);
			addGift("2", "保温杯", 100, 20, 19.9);
			addGift("3", "停车券", 100, 100, 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		AccountArea.register(this);
		PointArea.register(this);
		ProfileArea.register(this);
		LifeArea.register(this);
		ShopArea.register(this);
		ActivityArea.register(this);
		ParkingArea.register(this);
		ChatArea.register(this);
		MapArea.register(this);
		relay = new ChatArea(this);
		relay.start();
		start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
	}

	/** The account whose mobile or email is this login name, or null. */
	public Account account(String login) {
		for (Account a : accounts) {
			if (login != null && !login.equals("") && (login.equals(a.mobile) || login.equals(a.email))) {
				return a;
			}
		}
		return null;
	}

	/** Opens an account; the register call fills in the rest. */
	public Account addAccount(String mobile, String email, String pwd) {
		Account a = new Account();
		a.id = accounts.size() + 1;
		a.mobile = mobile;
		a.email = email;
		a.pwd = pwd;
		accounts.add(a);
		return a;
	}

	Account byTgc(String tgc) {
		for (Account a : accounts) {
			if (tgc != null && tgc.equals(a.tgc)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Puts a gift on the shelf. cost is the points a draw (type 1), a premium purchase (type 2,
	 * with payment in yuan on top) or an exchange (type 3) takes.
	 */
	public JSONObject addGift(String type, String name, int cost, int stock, double payment) throws JSONException {
		JSONObject gift = new JSONObject().put("giftPutawayId", "" + (gifts.size() + 1)).put("exchangeType", type)
				.put("shelveName", name).put("description", name).put("icon", "").put("numCur", stock)
				.put("address", "一楼服务台").put("price", "" + cost / 10).put("payment", payment)
				.put("lotteryNeedIntegral", type.equals("1") ? cost : 0)
				.put("raiseNeedIntegral", type.equals("2") ? cost : 0).put("score", "" + cost);
		gifts.add(gift);
		return gift;
	}

	/** A car that came in hours ago (newest first), not yet paid and still parked. */
	public JSONObject addParking(String carNo, int hours, String location) throws JSONException {
		JSONObject record = new JSONObject().put("id", "" + (parkings.size() + 1)).put("carNo", carNo)
				.put("entry", System.currentTimeMillis() - hours * 3600000L).put("hours", hours).put("covered", 0)
				.put("location", location).put("paid", false).put("left", false).put("payments", new JSONArray());
		parkings.add(0, record);
		return record;
	}

	/** The indoor map server's calls (see MapArea). */
	private Response mapAnswer(String path, String body) throws JSONException {
		String answer;
		synchronized (this) {
			calls.put("map/" + path, calls.containsKey("map/" + path) ? calls.get("map/" + path) + 1 : 1);
			JSONObject in = body == null ? new JSONObject() : new JSONObject(body);
			answer = path.equals("search") ? map.search(in).toString() : path.equals("poiAt") ? map.poiAt(in).toString()
					: path.equals("route") ? map.route(in).toString() : map.get(path);
		}
		return answer == null ? newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such map: " + path)
				: newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", answer);
	}

	/** Keeps a chat message of a mall and returns it as the relay sends it on. */
	public synchronized JSONObject chatMessage(String mall, String from, String type, String content) throws JSONException {
		long send = chat.isEmpty() ? System.currentTimeMillis() : Math.max(System.currentTimeMillis(),
				chat.get(chat.size() - 1).getLong("send") + 1);
		JSONObject message = new JSONObject().put("projectId", mall).put("from", from).put("send", "" + send)
				.put("type", type).put("content", content);
		for (Account a : accounts) {
			if (("" + a.id).equals(from)) {
				message.put("name", a.nickName.equals("") ? a.mobile : a.nickName);
				if (!a.userIcon.equals("")) {
					message.put("head", a.userIcon);
				}
			}
		}
		chat.add(message);
		return message;
	}

	@Override
	public void stop() {
		super.stop();
		try {
			relay.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public JSONObject giftById(String id) {
		for (JSONObject gift : gifts) {
			if (gift.optString("giftPutawayId").equals(id)) {
				return gift;
			}
		}
		return null;
	}

	/** the query of a stored picture's address: its size, 21 characters, which the large picture's address replaces */
	static final String SMALL = "?size=160x160&fmt=png";

	/**
	 * Stores an uploaded picture (Base64, as ImageTool.getImageStr sends it) under /img/ and
	 * returns the address it is served at (with the query SMALL), or null when the picture is
	 * empty or not Base64.
	 */
	public String storeImage(String base64, String name) {
		byte[] image;
		try {
			image = java.util.Base64.getDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (image.length == 0) {
			return null;
		}
		String path = "/img/" + name + images.size() + ".png";
		images.put(path, image);
		return url(path) + SMALL;
	}

	/** Serves a picture that the server names, img/NAME.png beside this class, as /img/NAME.png. */
	void servePicture(String name) {
		try (java.io.InputStream in = MallServer.class.getResourceAsStream("img/" + name + ".png")) {
			images.put("/img/" + name + ".png", in.readAllBytes());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** the address under which a stored path is served */
	static String url(String path) {
		return "http://127.0.0.1:" + PORT + path;
	}

	static String newTgc() {
		return UUID.randomUUID().toString();
	}

	static JSONObject ok(String msg, Object data) throws JSONException {
		return new JSONObject().put("code", 0).put("msg", msg).put("data", data);
	}

	static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("code", 1).put("msg", msg);
	}

	/** Every connection closes after its answer, so no client keeps one to a server that stopped. */
	@Override
	public Response serve(IHTTPSession session) {
		Response response = answer(session);
		response.closeConnection(true);
		return response;
	}

	private Response answer(IHTTPSession session) {
		String body;
		if (images.containsKey(session.getUri())) {
			byte[] image = images.get(session.getUri());
			return newFixedLengthResponse(Response.Status.OK, "image/png", new java.io.ByteArrayInputStream(image), image.length);
		}
		try {
			if (pages.containsKey(session.getUri())) {
				String html;
				synchronized (this) {
					html = pages.get(session.getUri()).html(session.getParms());
				}
				return html == null ? newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such page")
						: newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", html);
			}
			Map<String, String> files = new HashMap<String, String>();
			session.parseBody(files);
			if (session.getUri().startsWith("/map/")) {
				return mapAnswer(session.getUri().substring("/map/".length()), files.get("postData"));
			}
			Call call = new Call();
			call.parms = session.getParms();
			String data = call.parms.get("data"), action = session.getUri().replaceFirst("^/app/", "");
			if (action.contains("{")) {
				// calls that put their JSON right after the address
				data = action.substring(action.indexOf('{'));
				action = action.substring(0, action.indexOf('{'));
			}
			call.in = data == null || data.trim().equals("") ? new JSONObject() : new JSONObject(data);
			Endpoint endpoint = endpoints.get(action);
			if (endpoint == null) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such call: " + action);
			}
			synchronized (this) {
				calls.put(action, calls.containsKey(action) ? calls.get(action) + 1 : 1);
				String tgc = call.in.optString("TGC", call.in.optString("tgc", session.getHeaders().get("tgc")));
				call.user = byTgc(tgc);
				body = endpoint.handle(call).toString();
			}
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
		}
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", body);
	}
}
