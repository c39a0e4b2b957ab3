package com.belmetia.electric.stub;

import com.belmetia.electric.stub.MallServer.Account;
import com.belmetia.electric.stub.MallServer.Call;
import com.belmetia.electric.stub.MallServer.Endpoint;
import com.belmetia.electric.stub.MallServer.SignedIn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see MallServer): the user's personal info, profile edits, plates
 * and avatar (a system icon, or an uploaded picture that the server stores and serves).
 */
class ProfileArea {

	static final int SYSTEM_ICONS = 8;

	static void register(final MallServer server) {
		for (int i = 1; i <= SYSTEM_ICONS; i++) {
			server.servePicture("sys" + i);
		}
		server.endpoints.put("queryPersonalInfo", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				Account a = call.user;
				if (a == null) {
					return MallServer.fail("请先登录");
				}
				return MallServer.ok("", new JSONObject().put("cartNoList", new JSONArray(a.plates))
						.put("mobile", a.mobile).put("nickName", a.nickName).put("sex", a.sex)
						.put("userIcon", a.userIcon).put("ageLevel", a.ageLevel).put("distanceLevel", a.distanceLevel)
						.put("qrCode", "belmetia://user/" + a.id).put("areaName", "").put("cityName", "")
						.put("provinceName", ""));
			}
		});

		server.endpoints.put("getPlateList", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				return MallServer.ok("", new JSONObject().put("list", new JSONArray(call.user.plates)));
			}
		});

		server.endpoints.put("editProfile", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				Account a = call.user;
				if (a == null) {
					return MallServer.fail("请先登录");
				}
				JSONObject in = call.in;
				String email = in.optString("email", a.email);
				if (!email.equals(a.email) && email.contains("@") && server.account(email) != null) {
					return MallServer.fail("该邮箱已被使用");
				}
				if (email.contains("@")) {
					a.email = email;
				}
				a.nickName = in.optString("nickName", a.nickName);
				a.qq = in.optString("qqNum", a.qq);
				a.name = in.optString("realName", a.name);
				a.sex = in.optString("sex", a.sex);
				a.birthday = in.optString("birthday", a.birthday);
				a.ageLevel = in.optString("ageLevel", a.ageLevel);
				a.distanceLevel = in.optString("distanceLevel", a.distanceLevel);
				return MallServer.ok("修改成功", "");
			}
		});

		server.endpoints.put("getSysUserIcon", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				JSONArray icons = new JSONArray();
				for (int i = 1; i <= SYSTEM_ICONS; i++) {
					icons.put(new JSONObject().put("id", "" + i).put("iconUrl", MallServer.url("/img/sys" + i + ".png")));
				}
				return MallServer.ok("", icons);
			}
		});

		server.endpoints.put("saveSystemUserIcon", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				int id = call.in.optInt("iconId", 0);
				if (id < 1 || id > SYSTEM_ICONS) {
					return MallServer.fail("没有这个头像");
				}
				call.user.userIcon = MallServer.url("/img/sys" + id + ".png");
				return MallServer.ok("头像已更换", new JSONObject().put("userIcon", call.user.userIcon));
			}
		});

		server.endpoints.put("changeUserIcon", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				String url = server.storeImage(call.in.optString("itemOriginalImage"), "user" + call.user.id + "-");
				if (url == null) {
					return MallServer.fail("图片为空");
				}
				call.user.userIcon = url;
				return MallServer.ok("头像已更换", new JSONObject().put("userIcon", call.user.userIcon));
			}
		});
	}
}
