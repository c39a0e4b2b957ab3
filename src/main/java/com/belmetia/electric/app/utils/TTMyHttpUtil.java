package com.belmetia.electric.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 个人中心的服务端请求，结果由TTMyJsonParser解析；消息同HttpUtil
 */
public class TTMyHttpUtil {

	public static void getPlateList(Context context, String param, Handler handler) {
		HttpUtil.post("getPlateList", param, handler, new HttpUtil.Parser() {
			public void parse(JSONObject result, Message msg) {
				TTMyJsonParser.parsePlateList(result.toString());
			}
		});
	}

	public static void queryPersonalInfo(Context context, String param, Handler handler) {
		HttpUtil.post("queryPersonalInfo", param, handler, new HttpUtil.Parser() {
			public void parse(JSONObject result, Message msg) {
				TTMyJsonParser.parsePersonalInfo(result.toString());
			}
		});
	}
}
