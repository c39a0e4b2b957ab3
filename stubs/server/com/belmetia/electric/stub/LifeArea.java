/*
 * Seeds batch B001 with 100 coupons left. getCashCoupon refuses a second coupon of a batch to the
 * same user, lowers left by one, puts the coupon first with a random eight-digit code and leaves a
 * notification. getTotalMoney sums realMon over orders with payStat 1 and tags 5000 or more 金卡,
 * 1000 or more 银卡, else 普卡.
 */
package com.belmetia.electric.stub;

import com.belmetia.electric.stub.MallServer.Account;
import com.belmetia.electric.stub.MallServer.Call;
import com.belmetia.electric.stub.MallServer.Endpoint;
import com.belmetia.electric.stub.MallServer.SignedIn;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see MallServer): the user's coupons (claimed from a batch by a
 * scanned link, once per user), orders and the total spent, film tickets and messages, each
 * listed page by page.
 */
class LifeArea {

	/** Gives the user a coupon of a batch, with its own code. */
	static void addTicket(MallServer server, Account user, String batchNO, String name) throws JSONException {
		String code = String.format("%08d", server.random.nextInt(100000000));
		user.tickets.add(0, new JSONObject().put("batchNO", batchNO).put("ticketName", name).put("icon", "")
				.put("vDate", "2027-12-31").put("ticketCode", code).put("status", "1").put("showTicketQrcode", "1")
				.put("qrcodeUrl", code));
	}

	static void register(final MallServer server) {
		final Map<String, JSONObject> batches = server.batches;
		try {
			batches.put("B001", new JSONObject().put("name", "满100减10优惠券").put("left", 100));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}

		server.endpoints.put("getCashCoupon", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				Account user = call.user;
				if (user == null) {
					return MallServer.fail("请先登录");
				}
				String batchNO = call.in.optString("batchNO");
				JSONObject batch = batches.get(batchNO);
				if (batch == null) {
					return MallServer.fail("优惠券不存在");
				}
				for (JSONObject ticket : user.tickets) {
					if (ticket.getString("batchNO").equals(batchNO)) {
						return MallServer.fail("您已领取过该优惠券");
					}
				}
				if (batch.getInt("left") <= 0) {
					return MallServer.fail("优惠券已领完");
				}
				batch.put("left", batch.getInt("left") - 1);
				addTicket(server, user, batchNO, batch.getString("name"));
				user.notify("优惠券", "您已领取" + batch.getString("name"));
				return MallServer.ok("领取成功", "");
			}
		});

		server.endpoints.put("getTicketList", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				return MallServer.ok("", PointArea.page(call.user.tickets, call.in.optInt("page", 1)));
			}
		});

		server.endpoints.put("getHistoryList", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				JSONObject page = PointArea.page(call.user.orders, call.in.optInt("page", 1));
				return MallServer.ok("", page.put("parentOrderList", page.remove("list")));
			}
		});

		server.endpoints.put("getTotalMoney", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				BigDecimal total = BigDecimal.ZERO;
				for (JSONObject order : call.user.orders) {
					if (order.optString("payStat").equals("1")) {
						total = total.add(new BigDecimal(order.getString("realMon")));
					}
				}
				String tag = total.compareTo(new BigDecimal(5000)) >= 0 ? "金卡"
						: total.compareTo(new BigDecimal(1000)) >= 0 ? "银卡" : "普卡";
				return MallServer.ok("", new JSONObject().put("total", total.toPlainString()).put("tag", tag));
			}
		});

		server.endpoints.put("getMyFilmList", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				JSONObject page = PointArea.page(call.user.films, call.in.optInt("page", 1));
				return MallServer.ok("", page.put("total", call.user.films.size()));
			}
		});

		server.endpoints.put("getMessageList", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				JSONObject page = PointArea.page(call.user.messages, call.in.optInt("page", 1));
				return MallServer.ok("", page.put("notifyList", page.remove("list")));
			}
		});
	}
}
