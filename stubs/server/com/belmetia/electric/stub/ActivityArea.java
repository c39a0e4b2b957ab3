/*
 * Seeds activities 1 and 2 and serves their pictures. Sign-ups are kept by activity id in a map
 * local to register, so a mobile signs up once per activity. applyToPay puts the request on the
 * signed-in user's matching order, replacing any earlier one.
 */
package com.belmetia.electric.stub;

import com.belmetia.electric.stub.MallServer.Call;
import com.belmetia.electric.stub.MallServer.Endpoint;
import com.belmetia.electric.stub.MallServer.SignedIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see MallServer): the mall's activities with their sign-up form
 * (enrolment, remarks, options), sign-ups (one per phone and activity), and requests to have
 * another person pay an order.
 */
class ActivityArea {

	static void register(final MallServer server) {
		final Map<String, List<String>> signedUp = new HashMap<String, List<String>>();
		try {
			server.activities.put("1", new JSONObject().put("isEnroll", "1").put("isRemark", "1").put("isOption", "1")
					.put("optionList", new JSONArray().put("上午场").put("下午场")));
			server.activities.put("2", new JSONObject().put("isEnroll", "1").put("isRemark", "0").put("isOption", "0"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		for (String id : server.activities.keySet()) {
			server.servePicture("activity" + id);
		}

		server.endpoints.put("getActivityParam", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				JSONObject activity = server.activities.get(call.in.optString("activityId"));
				return activity == null ? MallServer.fail("活动不存在") : MallServer.ok("", activity);
			}
		});

		server.endpoints.put("getActivityInfo", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				String id = call.in.optString("activityId");
				if (!server.activities.containsKey(id)) {
					return MallServer.fail("活动不存在");
				}
				String mobile = call.in.optString("mobile");
				if (call.in.optString("name").equals("") || mobile.equals("")) {
					return MallServer.fail("姓名和电话不能为空");
				}
				if (!signedUp.containsKey(id)) {
					signedUp.put(id, new ArrayList<String>());
				}
				if (signedUp.get(id).contains(mobile)) {
					return MallServer.fail("该手机号已报名");
				}
				signedUp.get(id).add(mobile);
				server.signUps.add(call.in);
				return MallServer.ok("报名成功", new JSONObject().put("picUrl", MallServer.url("/img/activity" + id + ".png")));
			}
		});

		server.endpoints.put("applyToPay", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				if (!call.in.optString("generationMobile").matches("\\d{11}")) {
					return MallServer.fail("手机号码不正确");
				}
				for (JSONObject order : call.user.orders) {
					if (order.optString("id").equals(call.in.optString("orderId"))) {
						order.put("payRequest", new JSONObject().put("mobile", call.in.getString("generationMobile"))
								.put("message", call.in.optString("generationMessage")));
						return MallServer.ok("申请成功", "");
					}
				}
				return MallServer.fail("订单不存在");
			}
		});
	}
}
