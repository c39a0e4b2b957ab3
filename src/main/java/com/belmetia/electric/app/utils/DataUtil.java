/*
 * Small app-wide helpers. One records the Wi-Fi MAC into Constants.mac, which HttpUtil sends as a
 * header and as the login device. One formats chat timestamps by how far they are from now, and
 * one checks for a cached logged-in profile.
 */
package com.belmetia.electric.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataUtil {

	/**
	 * 登录后记录本机的mac，随后的请求以它标识设备
	 */
	public static void bindDevice(Activity activity) {
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		// A null MAC leaves any earlier Constants.mac in place.
		if (mac != null) {
			Constants.mac = mac;
		}
	}

	/**
	 * 聊天时间：今天只显示时分，今年显示月日，更早显示年月日
	 */
	public static String smartDisplayDate(long time) {
		Calendar now = Calendar.getInstance(), then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// Day of year is compared only when the years match, so a same-year time on another day,
		// past or future, gets month and day.
		String pattern = then.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "yyyy-MM-dd HH:mm"
				: then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? "MM-dd HH:mm" : "HH:mm";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 是否已有登录用户
	 */
	public static boolean isUserDataExisted(Context context) {
		return !DataCache.UserDataCache.isEmpty();
	}
}
