/*
 * Registers the account calls on the shared server: each SMS code is four random digits kept per
 * mobile, replacing any earlier one, checked at registration only for a mobile and only while
 * needCode is set, and removed after success. Each login stores a new UUID as TGC, so an older TGC
 * no longer names the account.
 */
package com.belmetia.electric.stub;

import com.belmetia.electric.stub.MallServer.Account;
import com.belmetia.electric.stub.MallServer.Call;
import com.belmetia.electric.stub.MallServer.Endpoint;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see MallServer): registration, SMS codes, login and WiFi sign-in.
 * The SMS gateway is replaced by printing the code.
 */
class AccountArea {

	static void register(final MallServer server) {
		final Map<String, String> smsCodes = server.smsCodes;

		server.endpoints.put("isNeedVerify", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				return MallServer.ok("", new JSONObject().put("isNeedCode", server.needCode ? 1 : 0)
						.put("isNeedSb", server.needSb ? 1 : 0));
			}
		});

		server.endpoints.put("getMessageCode", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				String mobile = call.in.optString("mobile");
				if (!mobile.matches("\\d{11}")) {
					return MallServer.fail("手机号码不正确");
				}
				if ("2".equals(call.in.optString("type")) && server.account(mobile) != null) {
					return MallServer.fail("该手机号已注册");
				}
				String code = String.format("%04d", server.random.nextInt(10000));
				smsCodes.put(mobile, code);
				System.out.println("[sms] code for " + mobile + ": " + code);
				return MallServer.ok("验证码已发送", "");
			}
		});

		server.endpoints.put("register", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				JSONObject in = call.in;
				String mobile = in.optString("mobile"), email = in.optString("email");
				String login = mobile.equals("") ? email : mobile;
				if (login.equals("") || in.optString("pwd").equals("")) {
					return MallServer.fail("账号和密码不能为空");
				}
				if (server.account(login) != null) {
					return MallServer.fail("该账号已注册");
				}
				if (!mobile.equals("") && server.needCode && !in.optString("code").equals(smsCodes.get(mobile))) {
					return MallServer.fail("验证码错误");
				}
				if (server.needSb && (in.optString("name").equals("") || in.optString("sex").equals("")
						|| in.optString("birthday").equals(""))) {
					return MallServer.fail("请填写真实姓名、性别和生日");
				}
				smsCodes.remove(mobile);
				Account a = server.addAccount(mobile, email, in.optString("pwd"));
				a.name = in.optString("name");
				a.sex = in.optString("sex");
				a.birthday = in.optString("birthday");
				a.ageLevel = in.optString("ageLevel");
				a.distanceLevel = in.optString("distanceLevel");
				return MallServer.ok("注册成功", "");
			}
		});

		server.endpoints.put("login", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				Account a = server.account(call.in.optString("loginname"));
				if (a == null || !a.pwd.equals(call.in.optString("password"))) {
					return MallServer.fail("账号或密码错误");
				}
				a.tgc = MallServer.newTgc();
				return MallServer.ok("登录成功", new JSONObject().put("TGC", a.tgc).put("userId", a.id)
						.put("username", a.mobile.equals("") ? a.email : a.mobile).put("nickName", a.nickName).put("qqNum", a.qq)
						.put("realName", a.name).put("mobile", a.mobile).put("email", a.email)
						.put("sex", a.sex.equals("") ? JSONObject.NULL : a.sex).put("birthday", a.birthday)
						.put("cardNumber", a.cardNumber).put("userType", a.userType));
			}
		});

		server.endpoints.put("loginWifi", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				Account a = server.account(call.in.optString("loginname"));
				if (a == null || !a.pwd.equals(call.in.optString("password"))) {
					return MallServer.fail("wifi授权失败");
				}
				return MallServer.ok("wifi授权成功", "");
			}
		});
	}
}
