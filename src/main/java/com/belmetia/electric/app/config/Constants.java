package com.belmetia.electric.app.config;

/**
 * 全局配置与登录状态
 */
public class Constants {

	/** 服务器地址：指向本机的服务 */
	public static String SERVER_IP = "http://127.0.0.1:8765";

	/** 商场id */
	public static int mallId = 1;

	public static long userId;

	/** 设备标识，请求头mac */
	public static String mac = "";

	public static String logUserName;

	public static String logUserPassword;
}
