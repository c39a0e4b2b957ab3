package com.belmetia.electric.stub;

import com.belmetia.electric.stub.MallServer.Account;
import com.belmetia.electric.stub.MallServer.Call;
import com.belmetia.electric.stub.MallServer.Endpoint;
import com.belmetia.electric.stub.MallServer.SignedIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see MallServer): the mall's category tree, its shops and each user's followed and
 * shielded shops. Submitting type 0 / status 0 unfollows (favourList of ids), type 1 / status 0
 * unshields (shopIds), and type 0 / status 1 follows shielded shops, which leave the shielded
 * list (shopIds with shopNames).
 */
class ShopArea {

	static final String[] SHOPS = { "星巴克", "优衣库", "海底捞", "屈臣氏", "万达影城", "苹果专卖店", "耐克", "麦当劳",
			"西西弗书店", "无印良品", "周大福", "华为体验店" };

	/** the mall's category tree: each category, then its lower categories */
	static final String[][] CATEGORIES = { { "餐饮", "中餐", "西餐", "甜品" }, { "服饰", "男装", "女装" }, { "娱乐" } };

	static void register(final MallServer server) {
		final List<JSONObject> shops = server.shops;
		try {
			for (int i = 0; i < SHOPS.length; i++) {
				shops.add(new JSONObject().put("id", "" + (i + 1)).put("shopId", "" + (i + 1)).put("shopName", SHOPS[i])
						.put("shopNo", (i / 4 + 1) + "F-" + (101 + i)).put("shopInfo", SHOPS[i] + "欢迎您").put("shopLogo", ""));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}

		server.endpoints.put("getCategories", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				JSONArray tree = new JSONArray();
				for (String[] branch : CATEGORIES) {
					JSONArray lower = new JSONArray();
					for (int i = 1; i < branch.length; i++) {
						lower.put(new JSONObject().put("categoryName", branch[i]));
					}
					tree.put(new JSONObject().put("categoryName", branch[0]).put("lowerCategoryList", lower));
				}
				return MallServer.ok("", new JSONObject().put("navigationList", tree));
			}
		});

		server.endpoints.put("getShopList", new SignedIn() {
			JSONObject handleSignedIn(Call call) throws JSONException {
				List<String> ids = "shield".equals(call.parms.get("kind")) ? call.user.shield : call.user.care;
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (String id : ids) {
					list.add(shops.get(Integer.parseInt(id) - 1));
				}
				return MallServer.ok("", PointArea.page(list, call.in.optInt("page", 1)));
			}
		});

		server.endpoints.put("submitCareOrShield", new Endpoint() {
			public JSONObject handle(Call call) throws JSONException {
				Account user = call.user;
				if (user == null) {
					return MallServer.fail("请先登录");
				}
				String type = call.parms.get("type"), status = call.parms.get("status");
				List<String> ids = new ArrayList<String>();
				JSONArray array = call.in.optJSONArray(type.equals("0") && status.equals("0") ? "favourList" : "shopIds");
				for (int i = 0; array != null && i < array.length(); i++) {
					Object item = array.get(i);
					ids.add(item instanceof JSONObject ? ((JSONObject) item).getString("id") : item.toString());
				}
				if (type.equals("0") && status.equals("0")) {
					user.care.removeAll(ids);
				} else if (type.equals("1") && status.equals("0")) {
					user.shield.removeAll(ids);
				} else if (type.equals("0") && status.equals("1")) {
					user.shield.removeAll(ids);
					ids.removeAll(user.care);
					user.care.addAll(ids);
				} else {
					return MallServer.fail("参数错误");
				}
				return MallServer.ok("提交成功", "");
			}
		});
	}
}
