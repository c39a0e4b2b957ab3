/*
 * Wraps personal-centre server calls. Each one names an endpoint and hands the caller's parameter
 * string and Handler to HttpUtil.post, in some cases with a Parser callback. The list and profile
 * calls pass the result JSON as text to TTMyJsonParser and leave msg untouched. getTotalMoney
 * fills msg.obj itself, while bindPlate and uploadCoordInfo pass no parser.
 */
package com.belmetia.electric.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心的服务端请求，结果由TTMyJsonParser解析；消息同HttpUtil
 */
public class TTMyHttpUtil {

	public static void getPlateList(Context context, String param, Handler handler) {
		HttpUtil.post("getPlateList", param, handler, new HttpUtil.Parser() {
			public void parse(JSONObject result, Message msg) {
				// Any value parsePlateList returns is discarded, and msg is not changed here.
				TTMyJsonParser.parsePlateList(result.toString());
			}
		});
	}

	public static void getPointList(Context context, String param, Handler handler) {
		HttpUtil.post("getPointList", param, handler, new HttpUtil.Parser() {
			public void parse(JSONObject result, Message msg) {
				TTMyJsonParser.parsePointList(result.toString());
			}
		});
	}

	public static void getMessageList(Context context, String param, Handler handler) {
		HttpUtil.post("getMessageList", param, handler, new HttpUtil.Parser() {
			public void parse(JSONObject result, Message msg) {
				TTMyJsonParser.parseMessageList(result.toString());
			}
		});
	}

	public static void getHistoryList(Context context, String param, Handler handler) {
		HttpUtil.post("getHistoryList", param, handler, new HttpUtil.Parser() {
			public void parse(JSONObject result, Message msg) {
				TTMyJsonParser.parseHistoryList(result.toString());
			}
		});
	}

	/**
	 * 消费总额：obj为"总额,标签"
	 */
	public static void getTotalMoney(Context context, String param, Handler handler) {
		HttpUtil.post("getTotalMoney", param, handler, new HttpUtil.Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				// getJSONObject and getString throw JSONException when data, total or tag is
				// missing, and parse declares it, so msg.obj is never assigned a partial string.
				JSONObject data = result.getJSONObject("data");
				// With total 12.5 and tag A, obj becomes "12.5,A".
				msg.obj = data.getString("total") + "," + data.getString("tag");
			}
		});
	}

	/** 绑定车牌；40：车牌已被其他账号绑定 */
	public static void bindPlate(Context context, String param, Handler handler) {
		HttpUtil.post("bindPlate", param, handler, null, 40);
	}

	/** 上传用户在室内地图上的位置 */
	public static void uploadCoordInfo(Context context, String param, Handler handler) {
		HttpUtil.post("uploadCoordInfo", param, handler, null);
	}

	public static void queryPersonalInfo(Context context, String param, Handler handler) {
		HttpUtil.post("queryPersonalInfo", param, handler, new HttpUtil.Parser() {
			public void parse(JSONObject result, Message msg) {
				TTMyJsonParser.parsePersonalInfo(result.toString());
			}
		});
	}
}
