package com.belmetia.electric.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;

public class DataUtil {

	/**
	 * 登录后记录本机的mac，随后的请求以它标识设备
	 */
	public static void bindDevice(Activity activity) {
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		if (mac != null) {
			Constants.mac = mac;
		}
	}

	/**
	 * 是否已有登录用户
	 */
	public static boolean isUserDataExisted(Context context) {
		return !DataCache.UserDataCache.isEmpty();
	}
}
