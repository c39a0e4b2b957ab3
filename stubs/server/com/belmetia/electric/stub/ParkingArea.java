package com.belmetia.electric.stub;

import com.belmetia.electric.stub.MallServer.Account;
import com.belmetia.electric.stub.MallServer.Call;
import com.belmetia.electric.stub.MallServer.Endpoint;
import com.belmetia.electric.stub.MallServer.SignedIn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see MallServer): plates (a plate bound by another user is refused
 * with code 40), parking records per plate, paying them (points cover whole hours at PARK_SCORE
 * points an hour, parking tickets their free hours, the rest is money at PARK_PRICE yuan an hour
 * and goes to an online payment page that shows it unpaid), deleting a wrong record, the record's detail, and the car
 * owner's name, sex and licence number.
 */
class ParkingArea {

	static final int PARK_PRICE = 5;
	static final int PARK_SCORE = 100;

	static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** The user's unpaid record of this id (or the latest unpaid one of this plate), or null. */
	static JSONObject unpaid(MallServer server, Account user, String id, String carNo) throws JSONException {
		for (JSONObject record : server.parkings) {
			if (!record.getBoolean("paid") && owns(user, record.getString("carNo"))
					&& (id.equals("") ? record.getString("carNo").equals(carNo) : record.getString("id").equals(id))) {
				return record;
			}
		}
		return null;
	}

	/** The record of this id if the user owns its plate, whatever its state, or null. */
	static JSONObject own(MallServer server, Account user, String id) throws JSONException {
		for (JSONObject record : server.parkings) {
			if (user != null && owns(user, record.getString("carNo")) && record.getString("id").equals(id)) {
				return record;
			}
		}
		return null;
	}

	static boolean owns(Account user, String carNo) throws JSONException {
		for (JSONObject plate : user.plates) {
			if (plate.getString("carNO").equals(carNo)) {
				return true;
			}
		}
		return false;
	}

	/** "0" unpaid and parked, "1" paid and parked, "2" paid and gone, "3" gone unpaid */
	static String code(JSONObject record) throws JSONException {
		boolean paid = record.getBoolean("paid"), left = record.getBoolean("left");
		return paid ? (left ? "2" : "1") : (left ? "3" : "0");
	}

	static int due(JSONObject record) throws JSONException {
		return record.getInt("hours") - record.getInt("covered");
	}

	static void register(final MallServer server) {
		server.endpoints.put("bindPlate", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				String carNo = call.in.optString("carNo").trim();
				// the province and letter, then 5 to 10 characters
				if (carNo.length() < 7 || carNo.length() > 12) {
					return MallServer.fail("车牌号码无效");
				}
				for (Account other : server.accounts) {
					if (owns(other, carNo)) {
						return other == call.user ? MallServer.fail("您已绑定该车牌")
								: new JSONObject().put("code", 40).put("msg", "该车牌已被其他账号绑定");
					}
				}
				call.user.plates.add(new JSONObject().put("carNO", carNo).put("time", PointArea.today())
						.put("isActive", call.user.plates.isEmpty() ? "1" : "0"));
				return MallServer.ok("绑定成功", "");
			}
		});

		server.endpoints.put("getParkHistory", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				String carNo = call.in.optString("carNo");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : server.parkings) {
					if (owns(call.user, r.getString("carNo")) && (carNo.equals("") || carNo.equals(r.getString("carNo")))) {
						rows.add(new JSONObject().put("id", r.getString("id")).put("carNo", r.getString("carNo"))
								.put("parkDate", format("yyyy-MM-dd", r.getLong("entry")))
								.put("parkTime", format("HH:mm", r.getLong("entry"))).put("price", "" + r.getInt("hours") * PARK_PRICE)
								.put("parkLocation", r.getString("location"))
								.put("code", code(r)).put("type", r.getBoolean("paid") ? "0" : "1"));
					}
				}
				return MallServer.ok("", PointArea.page(rows, call.in.optInt("page", 1)));
			}
		});

		server.endpoints.put("queryParkingRecord", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				JSONObject r = call.user == null ? null
						: unpaid(server, call.user, call.in.optString("parkingDetailId"), call.in.optString("carNo"));
				if (r == null) {
					return MallServer.fail("未找到停车记录");
				}
				long entry = r.getLong("entry");
				return MallServer.ok("", new JSONObject().put("amount", "" + due(r) * PARK_PRICE)
						.put("parkingTimeStr", r.getInt("hours") + "小时")
						.put("timeStartEndStr", format("HH:mm", entry) + "-" + format("HH:mm", entry + r.getInt("hours") * 3600000L))
						.put("parkingTime", due(r)).put("disTime", 0));
			}
		});

		server.endpoints.put("getParkScore", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				return MallServer.ok("", new JSONObject().put("aScore", call.user.usablePoint).put("parkScore", PARK_SCORE));
			}
		});

		server.endpoints.put("getParkTicketList", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				return MallServer.ok("", new JSONArray(call.user.parkTickets));
			}
		});

		server.endpoints.put("payParkingCost", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				Account user = call.user;
				JSONObject r = user == null ? null : unpaid(server, user, "", call.in.optString("carNo"));
				if (r == null) {
					return MallServer.fail("未找到停车记录");
				}
				int score = call.in.optInt("score", 0);
				if (score < 0 || score % PARK_SCORE != 0 || score > user.usablePoint || score / PARK_SCORE > due(r)) {
					return MallServer.fail("积分不足或不正确");
				}
				List<String> ticketNos = Arrays.asList(call.in.optString("ticketNo").split(","));
				List<JSONObject> tickets = new ArrayList<JSONObject>();
				int ticketHours = 0;
				for (JSONObject ticket : user.parkTickets) {
					if (ticketNos.contains(ticket.getString("ticketNo"))) {
						tickets.add(ticket);
						ticketHours += ticket.getInt("hours");
					}
				}
				String now = format("yyyy-MM-dd HH:mm", System.currentTimeMillis());
				JSONArray payments = r.getJSONArray("payments");
				if (score > 0) {
					user.addPoints(-score, "5", "停车抵扣", r.getString("carNo"));
					payments.put(new JSONObject().put("payType", "积分").put("payMoney", "" + score / PARK_SCORE * PARK_PRICE).put("payTime", now));
				}
				if (ticketHours > 0) {
					user.parkTickets.removeAll(tickets);
					payments.put(new JSONObject().put("payType", "停车券").put("payMoney", "" + ticketHours * PARK_PRICE).put("payTime", now));
				}
				r.put("covered", Math.min(r.getInt("hours"), r.getInt("covered") + score / PARK_SCORE + ticketHours));
				String time = r.getInt("hours") + "小时";
				if (due(r) == 0) {
					r.put("paid", true).put("payTime", now);
					return MallServer.ok("支付成功", new JSONObject().put("flag", "0").put("paymentUrl", "").put("timeStr", time));
				}
				return MallServer.ok("", new JSONObject().put("flag", "1").put("timeStr", time).put("paymentUrl",
						MallServer.url("/pay/park?id=" + r.getString("id") + "&amount=" + due(r) * PARK_PRICE)));
			}
		});

		server.endpoints.put("delParkRecord", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				JSONObject r = own(server, call.user, call.in.optString("parkingDetailId"));
				if (r == null) {
					return MallServer.fail("未找到停车记录");
				}
				server.parkings.remove(r);
				return MallServer.ok("已删除", "");
			}
		});

		// the online payment page that payParkingCost names: payment is not rebuilt, so it only shows
		// what is due, and the record stays unpaid
		server.pages.put("/pay/park", new MallServer.Page() {
			public String html(Map<String, String> parms) throws JSONException {
				for (JSONObject r : server.parkings) {
					if (r.getString("id").equals(parms.get("id")) && !r.getBoolean("paid")) {
						return "<html><body><h3>停车缴费</h3><p>" + r.getString("carNo") + "</p><p>应付金额：￥"
								+ due(r) * PARK_PRICE + "</p><p>未支付</p></body></html>";
					}
				}
				return null;
			}
		});

		server.endpoints.put("getParkDetail", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				JSONObject r = own(server, call.user, call.in.optString("parkingDetailId"));
				if (r == null) {
					return MallServer.fail("未找到停车记录");
				}
				return MallServer.ok("", new JSONObject().put("code", code(r))
						.put("carNo", r.getString("carNo")).put("parkHours", r.getInt("hours") + "小时")
						.put("parkTime", format("yyyy-MM-dd HH:mm", r.getLong("entry")))
						.put("payMoney", "" + r.getInt("hours") * PARK_PRICE).put("payTime", r.optString("payTime"))
						.put("payList", r.getJSONArray("payments")));
			}
		});

		server.endpoints.put("carOwnerProfile", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				Account a = call.user;
				if (a == null) {
					return MallServer.fail("请先登录");
				}
				String sex = call.in.optString("sex"), name = call.in.optString("realName"), card = call.in.optString("cardNumber");
				if (!sex.equals("") && !sex.equals("1") && !sex.equals("2")) {
					return MallServer.fail("性别不正确");
				}
				a.sex = sex.equals("") ? a.sex : sex;
				a.name = name.equals("") ? a.name : name;
				a.cardNumber = card.equals("") ? a.cardNumber : card;
				return MallServer.ok("修改成功", "");
			}
		});
	}
}
