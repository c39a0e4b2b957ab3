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
 * Part of the backend stand-in (see MallServer): points, the daily draw and the user's records.
 * The first draw of a day is free; each further one costs 10 points.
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
				boolean free = !today().equals(user.lastDrawDay);
				if (!free && user.usablePoint < DRAW_COST) {
					return MallServer.ok("", new JSONObject().put("code", "2").put("msg", "宝龙币不足"));
				}
				if (!free) {
					user.usablePoint -= DRAW_COST;
				}
				user.lastDrawDay = today();
				JSONObject prize = null;
				if (server.random.nextDouble() < server.winRate) {
					for (JSONObject gift : server.gifts) {
						if (gift.getString("exchangeType").equals("1") && gift.getInt("numCur") > 0) {
							prize = gift;
							break;
						}
					}
				}
				if (prize == null) {
					return MallServer.ok("", new JSONObject().put("code", "0").put("msg", "未中奖"));
				}
				prize.put("numCur", prize.getInt("numCur") - 1);
				addRecord(user, "1", prize, 0);
				return MallServer.ok("", new JSONObject().put("code", "1").put("msg", "恭喜中奖").put("data", prize));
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
