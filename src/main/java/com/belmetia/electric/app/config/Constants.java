/*
 * Static, mutable app-wide settings and session state: server URLs built from SERVER_IP, chat
 * endpoints, login identity, flags passed between screens, and the theme color.
 */
package com.belmetia.electric.app.config;

import com.belmetia.electric.app.entity.PersonInfoEntity;

/**
 * 全局配置与登录状态
 */
public class Constants {

	/** 服务器地址：指向本机的服务 */
	public static String SERVER_IP = "http://127.0.0.1:8765";

	/** 问一问：聊天服务、历史、评价查询、评分、图片上传 */
	public static String CHAT_WS_URL = "ws://127.0.0.1:8766/chat";
	/**
	 * These URLs are concatenated once when the class loads, so later changes to SERVER_IP do not
	 * reach them.
	 */
	public static String QUERY_ASK_HISTORY_DATA_URL = SERVER_IP + "/app/chatHistory";
	public static String QUERY_MESSAGE_ASSESS_URL = SERVER_IP + "/app/queryMessageAssess";
	public static String SUBMIT_SCORE_URL = SERVER_IP + "/app/submitScore";
	public static String UPLOAD_IMG_URL = SERVER_IP + "/app/uploadImage";
	/** 最近上传的图片地址 */
	public static String currentPicUrl = "";
	/** 当前用户是顾客（不是商户） */
	public static boolean isCustomer = true;
	public static String user_agent = "Mozilla/5.0 (Linux; Android) belmetia/3.4.7";
	public static String nickName;

	/** 商城导航分类 */
	public static String SEARCH_GET_CATEGORIS = SERVER_IP + "/app/getCategories";

	/** 商场id */
	public static int mallId = 1;

	/**
	 * Defaults to 0 until login sets it.
	 */
	public static long userId;

	/** 设备标识，请求头mac */
	public static String mac = "";

	public static String logUserName;

	public static String logUserPassword;

	/** 扫码切换了商场 */
	public static boolean isMallChanged;

	/** 兑换成功后点"更多礼品"，礼品详情随之关闭 */
	public static boolean isCloseExchange;

	/** 支付流程的去向：需要代付、换购、团购、电影票 */
	public static boolean isNeedToPay;
	/**
	 * Together with isNeedToPay, these are independent booleans, so more than one can be true at
	 * once unless callers reset them.
	 */
	public static boolean isPremium;
	public static boolean isAllGroupon;
	public static boolean isMovieTicket;

	/** 报名成功后显示的活动图片 */
	public static String activityPicUrl;

	/** 头像地址 */
	public static String userIcon;

	/** 个人资料，由个人信息请求填充 */
	public static PersonInfoEntity PERSON_INFO = new PersonInfoEntity();

	/**
	 * The two fixed theme colors that THEME_COLOR starts from; THEME_COLOR starts as
	 * THEME_COLOR_BOY.
	 */
	public static final int THEME_COLOR_BOY = 0xff2f7fd0;
	public static final int THEME_COLOR_GRIL = 0xffe0508a;
	/** 主题色，随性别变化 */
	public static int THEME_COLOR = THEME_COLOR_BOY;
}
