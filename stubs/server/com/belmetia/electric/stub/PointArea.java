package com.belmetia.electric.stub;

import com.belmetia.electric.stub.MallServer.Account;
import com.belmetia.electric.stub.MallServer.Call;
import com.belmetia.electric.stub.MallServer.Endpoint;
import com.belmetia.electric.stub.MallServer.SignedIn;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see MallServer): the point ledger, the gift shelf, gift orders,
 * draws and the user's records. The daily draw is free once a day and then costs 10 points; a
 * draw for a lottery gift costs that gift's points every time. A draw wins with the chance
 * MallServer.winRate while the prize is in stock.
 */
class PointArea {

	static final int DRAW_COST = 10;
	static final int PAGE_SIZE = 10;

	static void register(final MallServer server) {
		server.endpoints.put("getUserPoint", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				return MallServer.ok("", new JSONObject().put("usablePoint", call.user.usablePoint)
						.put("totalPoint", call.user.totalPoint));
			}
		});

		server.endpoints.put("checkLotteryToday", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				return MallServer.ok("", today().equals(call.user.lastDrawDay) ? "1" : "0");
			}
		});

		server.endpoints.put("giftLottery", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				Account user = call.user;
				if (user == null) {
					return MallServer.fail("请先登录");
				}
				JSONObject prize = null;
				int cost = 0;
				if (call.in.has("giftPutawayId")) {
					prize = server.giftById(call.in.getString("giftPutawayId"));
					if (prize == null || !prize.getString("exchangeType").equals("1")) {
						return MallServer.fail("没有这个抽奖礼品");
					}
					cost = prize.getInt("lotteryNeedIntegral");
					if (prize.getInt("numCur") <= 0) {
						return MallServer.fail("礼品已抽完");
					}
					if (user.usablePoint < cost) {
						return MallServer.fail("宝龙币不足");
					}
					user.addPoints(-cost, "4", "抽奖", prize.getString("shelveName"));
				} else {
					boolean free = !today().equals(user.lastDrawDay);
					if (!free && user.usablePoint < DRAW_COST) {
						return MallServer.ok("", new JSONObject().put("code", "2").put("msg", "宝龙币不足"));
					}
					if (!free) {
						cost = DRAW_COST;
						user.addPoints(-DRAW_COST, "4", "抽奖", "每日抽奖");
					}
					user.lastDrawDay = today();
					for (JSONObject gift : server.gifts) {
						if (prize == null && gift.getString("exchangeType").equals("1") && gift.getInt("numCur") > 0) {
							prize = gift;
						}
					}
				}
				if (prize == null || prize.getInt("numCur") <= 0 || server.random.nextDouble() >= server.winRate) {
					return MallServer.ok("", new JSONObject().put("code", "0").put("msg", "未中奖"));
				}
				prize.put("numCur", prize.getInt("numCur") - 1);
				addRecord(user, "1", prize, cost);
				if (!call.in.has("giftPutawayId")) {
					// the daily draw's prize is a coupon, kept in 个人中心-优惠券
					LifeArea.addTicket(server, user, "P" + prize.getString("giftPutawayId"), prize.getString("shelveName"));
				}
				user.notify("积分商城", "恭喜您抽中" + prize.getString("shelveName"));
				return MallServer.ok("", new JSONObject().put("code", "1").put("msg", "恭喜中奖").put("data", prize));
			}
		});

		server.endpoints.put("getAllExchangeData", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				return MallServer.ok("", page(server.gifts, call.in.optInt("page", 1)));
			}
		});

		server.endpoints.put("submitGiftOrder", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				Account user = call.user;
				if (user == null) {
					return MallServer.fail("请先登录");
				}
				JSONObject gift = server.giftById(call.in.optString("giftPutawayId"));
				int num = call.in.optInt("num", 1);
				if (gift == null || gift.getString("exchangeType").equals("1") || num < 1) {
					return MallServer.fail("没有这个礼品");
				}
				String type = gift.getString("exchangeType");
				int cost = (type.equals("2") ? gift.getInt("raiseNeedIntegral") : gift.getInt("score")) * num;
				if (gift.getInt("numCur") < num) {
					return MallServer.fail("库存不足");
				}
				if (user.usablePoint < cost) {
					return MallServer.fail("宝龙币不足");
				}
				if (type.equals("2")) {
					return MallServer.ok("", premiumOrder(user, gift, num, cost));
				}
				gift.put("numCur", gift.getInt("numCur") - num);
				user.addPoints(-cost, type, type.equals("2") ? "换购礼品" : "兑换礼品", gift.getString("shelveName") + " x" + num);
				addRecord(user, type, gift, cost);
				addRecord(user, "4", gift, cost);
				user.notify("积分商城", "您已" + (type.equals("2") ? "换购" : "兑换") + gift.getString("shelveName"));
				return MallServer.ok("兑换成功", "");
			}
		});

		server.endpoints.put("getPointList", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				return MallServer.ok("", page(call.user.ledger, call.in.optInt("page", 1)));
			}
		});

		server.endpoints.put("exchangeRecords", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				return MallServer.ok("", page(call.user.records(call.parms.get("type")), call.in.optInt("page", 1)));
			}
		});
	}

	/**
	 * Keeps a premium gift's order as an unpaid order of the user and answers WeChat's payment
	 * request for its cash part. Points, stock and records are taken only once it is paid.
	 */
	static JSONObject premiumOrder(Account user, JSONObject gift, int num, int cost) throws JSONException {
		String id = user.id + "-" + (user.orders.size() + 1), orderNo = "G" + System.currentTimeMillis();
		String money = BigDecimal.valueOf(gift.getDouble("payment")).multiply(BigDecimal.valueOf(num)).toPlainString();
		JSONObject item = new JSONObject().put("id", gift.getString("giftPutawayId")).put("itemName", gift.getString("shelveName"))
				.put("buyNum", "" + num).put("salesPrice", money).put("image", gift.getString("icon"));
		user.orders.add(0, new JSONObject().put("id", id).put("orderNo", orderNo).put("createdDate", today())
				.put("shopName", gift.getString("shelveName")).put("shopLogo", gift.getString("icon")).put("realMon", money)
				.put("points", cost).put("paymentTypeRemark", "微信支付").put("orderStatRemark", "待支付").put("payStat", "0")
				.put("orderStat", "1").put("leftPayTime", "").put("itemList", new JSONArray().put(item)));
		// The prepayid is made up here from the order number, and appid and partnerid are fixed
		// values, whereas in WeChat Pay a real prepayid is issued by WeChat's unified order API,
		// so no payment can be made with these fields.
		JSONObject pay = new JSONObject().put("appid", "wxmall").put("partnerid", "1000001").put("prepayid", "wx" + orderNo)
				.put("noncestr", MallServer.newTgc().replace("-", "")).put("timestamp", "" + System.currentTimeMillis() / 1000)
				.put("package", "Sign=WXPay");
		StringBuilder signed = new StringBuilder();
		TreeSet<String> keys = new TreeSet<String>();
		for (Iterator<String> i = pay.keys(); i.hasNext();) {
			keys.add(i.next());
		}
		for (String key : keys) {
			signed.append(key).append('=').append(pay.getString(key)).append('&');
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.append("key=mallkey").toString().getBytes("UTF-8"));
			pay.put("sign", String.format("%032X", new BigInteger(1, md5)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return pay.put("orderId", id);
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** Adds a record of a gift to one of the user's lists, newest first. */
	static void addRecord(Account user, String type, JSONObject gift, int score) throws JSONException {
		user.records(type).add(0, new JSONObject().put("name", gift.getString("shelveName"))
				.put("icon", gift.getString("icon")).put("score", score).put("date", today()));
	}

	/** One page of a list, with the page count: {"totalPage":n,"list":[...]} */
	static JSONObject page(List<JSONObject> all, int page) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
			list.put(all.get(i));
		}
		return new JSONObject().put("totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE).put("list", list);
	}
}
