package com.belmetia.electric.stub;

import com.belmetia.electric.stub.MallServer.Account;
import com.belmetia.electric.stub.MallServer.Call;
import com.belmetia.electric.stub.MallServer.Endpoint;

import java.time.LocalDate;
import java.util.List;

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
		server.endpoints.put("getUserPoint", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				if (call.user == null) {
					return MallServer.fail("请先登录");
				}
				return MallServer.ok("", new JSONObject().put("usablePoint", call.user.usablePoint)
						.put("totalPoint", call.user.totalPoint));
			}
		});

		server.endpoints.put("checkLotteryToday", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				if (call.user == null) {
					return MallServer.fail("请先登录");
				}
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
				if (call.in.has("giftPutawayId")) {
					prize = server.giftById(call.in.getString("giftPutawayId"));
					if (prize == null || !prize.getString("exchangeType").equals("1")) {
						return MallServer.fail("没有这个抽奖礼品");
					}
					int cost = prize.getInt("lotteryNeedIntegral");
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
				addRecord(user, "1", prize, 0);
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
				gift.put("numCur", gift.getInt("numCur") - num);
				user.addPoints(-cost, type, type.equals("2") ? "换购礼品" : "兑换礼品", gift.getString("shelveName") + " x" + num);
				addRecord(user, type, gift, cost);
				addRecord(user, "4", gift, cost);
				user.notify("积分商城", "您已" + (type.equals("2") ? "换购" : "兑换") + gift.getString("shelveName"));
				return MallServer.ok("兑换成功", "");
			}
		});

		server.endpoints.put("getPointList", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				if (call.user == null) {
					return MallServer.fail("请先登录");
				}
				return MallServer.ok("", page(call.user.ledger, call.in.optInt("page", 1)));
			}
		});

		server.endpoints.put("exchangeRecords", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				if (call.user == null) {
					return MallServer.fail("请先登录");
				}
				return MallServer.ok("", page(call.user.records(call.parms.get("type")), call.in.optInt("page", 1)));
			}
		});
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
