/*
 * Client for the app's server API. Each public method builds or takes a JSON string and hands it
 * to post, which calls request on a new thread. On success an optional Parser copies data into
 * DataCache or Constants and fills the outgoing Message. Because the parser runs before
 * sendMessage, a handler receiving what 11 can read the refreshed caches. Login state flows back
 * in: requestLoginNew stores the profile whose TGC later goes into request headers and userParam.
 */
package com.belmetia.electric.app.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.ActivityParamEntity;
import com.belmetia.electric.app.entity.MyFilmEntity;
import com.belmetia.electric.app.entity.ProfileEntity;
import com.belmetia.electric.app.entity.SystemUserIconEntity;
import com.belmetia.electric.app.entity.TTMyExchangeInfoEntity;
import com.belmetia.electric.app.entity.TTParkDetailEntity;
import com.belmetia.electric.app.entity.TTParkHistoryEntity;
import com.belmetia.electric.app.entity.TTParkPayResultEntity;
import com.belmetia.electric.app.entity.TTParkTicketEntity;
import com.belmetia.electric.app.entity.TTPointExchangeInfoEntity;
import com.belmetia.electric.app.entity.TTShopInfoEntity;
import com.belmetia.electric.app.entity.TTTicketEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端请求：在工作线程POST表单字段data（调用方拼好的JSON），
 * 返回{"code","msg","data"}。code为0时解析data并发送what 11，
 * 其他code发送what 1，请求失败发送what 2，obj为提示文字。
 */
public class HttpUtil {

	/** 把成功结果的data写入缓存，可改写发给界面的消息 */
	interface Parser {
		/**
		 * This runs on the worker thread. msg already has what 11 and the reply's msg text as obj,
		 * so an implementation may replace obj, set arg1/arg2 or attach a Bundle. Any exception it
		 * throws turns the reply into what 2.
		 */
		void parse(JSONObject result, Message msg) throws JSONException;
	}

	/**
	 * @param ownCodes 调用方自己处理的失败code，以code本身作为what发送
	 */
	static void post(final String action, final String param, final Handler handler, final Parser parser,
			final int... ownCodes) {
		// Each call starts its own thread, so concurrent calls can finish in any order, and two
		// calls filling the same cache can interleave.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg;
				try {
					// A body that is not a JSON object throws here and is reported as what 2.
					JSONObject result = new JSONObject(request(action, param));
					String tips = result.optString("msg", "");
					// A missing code defaults to -1, which takes the failure branch.
					int code = result.optInt("code", -1);
					if (code == 0) {
						msg = handler.obtainMessage(11, tips);
						if (parser != null) {
							parser.parse(result, msg);
						}
					} else {
						// Arrays.binarySearch needs ownCodes sorted ascending. With ownCodes {3,
						// 5}, code 5 is sent as what 5 and code 4 as what 1. When no codes are
						// given, every failure code becomes what 1.
						msg = handler.obtainMessage(Arrays.binarySearch(ownCodes, code) >= 0 ? code : 1, tips);
					}
				} catch (Exception e) {
					LogUtil.e("HttpUtil", action + ": " + e);
					msg = handler.obtainMessage(2, "网络连接错误");
				}
				// The message is sent only after the parser has finished, so its cache writes
				// happen before the handler sees the message.
				handler.sendMessage(msg);
			}
		}).start();
	}

	private static String request(String action, String param) throws Exception {
		// The action is appended as given. An action such as getShopList?kind=care therefore sends
		// that query in the URL while the JSON goes in the body.
		HttpURLConnection conn = (HttpURLConnection) new URL(Constants.SERVER_IP + "/app/" + action).openConnection();
		// The connect timeout is 10 s and the read timeout 15 s; a timeout throws and ends up as
		// what 2.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		conn.setRequestProperty("type", "APP");
		// The TGC header is added only while a profile is cached, that is, after login.
		String tgc = getTGC();
		if (tgc != null) {
			conn.setRequestProperty("TGC", tgc);
		}
		// Constants.mac is filled by DataUtil.bindDevice.
		conn.setRequestProperty("mac", Constants.mac);
		conn.setRequestProperty("uid", "" + Constants.userId);
		conn.setRequestProperty("client", "android");
		conn.setRequestProperty("version", "3.4.7");
		OutputStream out = conn.getOutputStream();
		// The whole param goes in one form field: {"a":1} is sent as data=%7B%22a%22%3A1%7D, and a
		// null param as data= with an empty value.
		out.write(("data=" + URLEncoder.encode(param == null ? "" : param, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// HttpURLConnection throws here for error statuses of 400 and above, so those replies are
		// never parsed and become what 2.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop; a 4096-byte buffer never
		// yields 0.
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		// Decoding once, after all bytes are collected, keeps intact any multi-byte UTF-8
		// character that straddles two reads.
		return body.toString("UTF-8");
	}

	private static String getTGC() {
		// Reads index 0, the single profile that requestLoginNew stores, and returns null when no
		// user is cached.
		return DataCache.UserDataCache.isEmpty() ? null : DataCache.UserDataCache.get(0).getTGC();
	}

	/** 只带商场和登录票据的参数 */
	private static String userParam() {
		// When getTGC returns null, org.json's put removes the key, so a logged-out request
		// carries only mall.
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			obj.put("TGC", getTGC());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 注册是否需要短信验证码(arg1)和真实姓名、性别、生日(arg2)，1为需要
	 */
	public static void isNeedVerify(Context context, Handler handler) {
		// optInt defaults to 0, so a missing flag means that step is not needed.
		post("isNeedVerify", userParam(), handler, new Parser() {
			public void parse(JSONObject result, Message msg) {
				JSONObject data = result.optJSONObject("data");
				msg.arg1 = data.optInt("isNeedCode");
				msg.arg2 = data.optInt("isNeedSb");
			}
		});
	}

	public static void getMessageCode(Context context, Handler handler, String param) {
		// With no parser, the handler gets only what and the server's msg text.
		post("getMessageCode", param, handler, null);
	}

	public static void requestNewRegister(Context context, String param, Handler handler) {
		post("register", param, handler, null);
	}

	/**
	 * 登录成功后用户存入DataCache.UserDataCache
	 */
	public static void requestLoginNew(final Context context, String account, String pwd, Handler handler) {
		// device carries Constants.mac, which DataUtil.bindDevice fills.
		JSONObject obj = new JSONObject();
		try {
			obj.put("loginname", account);
			obj.put("password", pwd);
			obj.put("mall", Constants.mallId);
			obj.put("device", Constants.mac);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("login", obj.toString(), handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				// TGC is read with getString, so a reply without it throws before any state
				// changes and the login ends as what 2. Every other field falls back to an empty
				// string.
				JSONObject data = result.getJSONObject("data");
				ProfileEntity pe = new ProfileEntity();
				pe.setTGC(data.getString("TGC"));
				pe.setUsername(data.optString("username"));
				pe.setNickname(data.optString("nickName"));
				pe.setRealname(data.optString("realName"));
				pe.setMobile(data.optString("mobile"));
				pe.setEmail(data.optString("email"));
				pe.setQq(data.optString("qqNum"));
				pe.setSex(data.optString("sex"));
				pe.setBirthday(data.optString("birthday"));
				pe.setCardNumber(data.optString("cardNumber"));
				// userId becomes 0 when missing. It is also sent as the uid header on later
				// requests.
				Constants.userId = data.optLong("userId");
				Constants.nickName = pe.getNickname();
				// 聊天以此识别自己的消息；扫码签名和分享链接从account_info读取，同注册
				SharePreferenceUtil.save("userId", "" + Constants.userId, context);
				context.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit()
						.putString("userId", "" + Constants.userId).commit();
				// 商户账号(is_bussiness)可快捷回复和选择商品
				SharePreferenceUtil.save("userType", data.optString("userType"), context);
				// A missing userType reads as an empty string and counts as a customer.
				Constants.isCustomer = !data.optString("userType").equals("is_bussiness");
				// 主题色随性别
				Constants.THEME_COLOR = "2".equals(pe.getSex()) ? Constants.THEME_COLOR_GRIL : Constants.THEME_COLOR_BOY;
				// Clearing first keeps exactly one profile, the one that getTGC and
				// DataUtil.isUserDataExisted look at.
				DataCache.UserDataCache.clear();
				DataCache.UserDataCache.add(pe);
			}
		});
	}

	public static void editProfile(Context context, Handler handler, String param) {
		post("editProfile", param, handler, null);
	}

	/**
	 * 系统头像列表存入DataCache.systemUserIconList
	 */
	public static void getSysUserIcon(Context context, Handler handler, String param) {
		post("getSysUserIcon", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				// data must be an array, and id and iconUrl are required. A missing field throws
				// mid-loop and leaves the list holding only the icons before it.
				JSONArray list = result.getJSONArray("data");
				DataCache.systemUserIconList.clear();
				for (int i = 0; i < list.length(); i++) {
					SystemUserIconEntity entity = new SystemUserIconEntity();
					entity.setId(list.getJSONObject(i).getString("id"));
					entity.setIconUrl(list.getJSONObject(i).getString("iconUrl"));
					DataCache.systemUserIconList.add(entity);
				}
			}
		});
	}

	/** 新头像地址存入Constants.userIcon */
	private static final Parser USER_ICON = new Parser() {
		public void parse(JSONObject result, Message msg) throws JSONException {
			Constants.userIcon = result.getJSONObject("data").getString("userIcon");
		}
	};

	public static void saveSystemUserIcon(Context context, Handler handler, String param) {
		post("saveSystemUserIcon", param, handler, USER_ICON);
	}

	public static void changeUserIcon(Context context, Handler handler, String param) {
		post("changeUserIcon", param, handler, USER_ICON);
	}

	public static void LoginWifi(String param, Handler handler) {
		post("loginWifi", param, handler, null);
	}

	/**
	 * obj为"0"表示今天还可以抽奖
	 */
	public static void checkIsLotteryDrawToday(Context context, Handler handler) {
		post("checkLotteryToday", userParam(), handler, new Parser() {
			public void parse(JSONObject result, Message msg) {
				// optString turns a numeric data value into text, so 0 and "0" both give "0". A
				// missing data gives an empty string.
				msg.obj = result.optString("data");
			}
		});
	}

	/**
	 * arg1为可用积分，arg2为累计积分
	 */
	public static void getUserPoint(Context context, Handler handler) {
		post("getUserPoint", userParam(), handler, new Parser() {
			public void parse(JSONObject result, Message msg) {
				JSONObject data = result.optJSONObject("data");
				// Each value falls back to 0 when absent.
				msg.arg1 = data.optInt("usablePoint");
				msg.arg2 = data.optInt("totalPoint");
			}
		});
	}

	/**
	 * 抽奖：obj为抽奖结果，code "0"未中奖，"2"只有提示，其他为中奖且data为奖品
	 */
	public static void giftLotteryData(Context context, String param, Handler handler) {
		post("giftLottery", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				JSONObject data = result.getJSONObject("data");
				String code = data.optString("code", "0");
				// code defaults to "0". "0" and "2" set lotteryStatus to 0, and any other value,
				// such as "1", sets it to 1.
				DataCache.lotteryStatus = code.equals("0") || code.equals("2") ? 0 : 1;
				// The whole data object is handed to the handler as obj.
				msg.obj = data;
			}
		});
	}

	/**
	 * 礼品列表，按兑换方式存入三个缓存（只保留本页）
	 */
	public static void getAllExchangeData(Context context, String param, Handler handler) {
		post("getAllExchangeData", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				JSONObject data = result.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				// All three lists are cleared before filling, so after a successful parse they
				// describe the same page.
				DataCache.allExchangeLotteryCahche.clear();
				DataCache.allExchangePremiumCahche.clear();
				DataCache.allExchangeCahche.clear();
				for (int i = 0; i < list.length(); i++) {
					TTPointExchangeInfoEntity gift = parseGift(list.getJSONObject(i));
					// exchangeType "1" goes to the lottery list and "2" to the premium list; any
					// other value goes to allExchangeCahche.
					if (gift.getExchangeType().equals("1")) {
						DataCache.allExchangeLotteryCahche.add(gift);
					} else if (gift.getExchangeType().equals("2")) {
						DataCache.allExchangePremiumCahche.add(gift);
					} else {
						DataCache.allExchangeCahche.add(gift);
					}
				}
				// totalPage falls back to 0 when absent.
				DataCache.allExchangePageCount = data.optInt("totalPage");
			}
		});
	}

	private static TTPointExchangeInfoEntity parseGift(JSONObject obj) {
		TTPointExchangeInfoEntity gift = new TTPointExchangeInfoEntity();
		// Every field is optional: strings default to empty, counts and points to 0, and payment
		// to 0.0.
		gift.setGiftPutawayId(obj.optString("giftPutawayId"));
		gift.setIcon(obj.optString("icon"));
		gift.setShelveName(obj.optString("shelveName"));
		gift.setNumCur(obj.optInt("numCur"));
		gift.setExchangeType(obj.optString("exchangeType"));
		gift.setLotteryNeedIntegral(obj.optInt("lotteryNeedIntegral"));
		gift.setRaiseNeedIntegral(obj.optInt("raiseNeedIntegral"));
		gift.setPayment(obj.optDouble("payment", 0));
		gift.setScore(obj.optString("score"));
		gift.setAddress(obj.optString("address"));
		gift.setDescription(obj.optString("description"));
		gift.setPrice(obj.optString("price"));
		return gift;
	}

	/** 兑换礼品下单，扣除宝龙币和库存；换购礼品生成待支付订单，obj为其微信支付参数 */
	public static void submitGiftOrder(Context context, String param, Handler handler) {
		post("submitGiftOrder", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				// opt returns data in whatever JSON type the server sent, so obj may be a
				// JSONObject, a String or null.
				msg.obj = result.opt("data");
			}
		});
	}

	/**
	 * 停车记录，只保留本页，总页数存入parkHistoryCount
	 */
	public static void getParkHistoryData(Context context, String param, Handler handler) {
		post("getParkHistory", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				JSONObject data = result.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				DataCache.parkHistoryCahche.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					// All record fields are optional and default to empty strings.
					TTParkHistoryEntity entity = new TTParkHistoryEntity();
					entity.setId(obj.optString("id"));
					entity.setCarNo(obj.optString("carNo"));
					entity.setParkDate(obj.optString("parkDate"));
					entity.setParkTime(obj.optString("parkTime"));
					entity.setPrice(obj.optString("price"));
					entity.setParkLocation(obj.optString("parkLocation"));
					entity.setCode(obj.optString("code"));
					entity.setType(obj.optString("type"));
					DataCache.parkHistoryCahche.add(entity);
				}
				// totalPage falls back to 0 when absent.
				DataCache.parkHistoryCount = data.optInt("totalPage");
			}
		});
	}

	/** 把data的字段放进消息的Bundle：ints为整数字段，其余为字符串 */
	private static Parser bundle(final String[] strings, final String... ints) {
		return new Parser() {
			// getString and getInt require every listed key. One missing key throws, the message
			// becomes what 2 and no Bundle is attached. getInt also accepts numeric strings such
			// as "5".
			public void parse(JSONObject result, Message msg) throws JSONException {
				JSONObject data = result.getJSONObject("data");
				Bundle bundle = new Bundle();
				for (String key : strings) {
					bundle.putString(key, data.getString(key));
				}
				for (String key : ints) {
					bundle.putInt(key, data.getInt(key));
				}
				msg.setData(bundle);
			}
		};
	}

	/** 待付的停车记录：金额、时长和减免时间 */
	public static void queryParkingRecord(Context context, String param, Handler handler) {
		// The handler reads these five values from msg.getData(), for example
		// getInt("parkingTime").
		post("queryParkingRecord", param, handler,
				bundle(new String[] { "amount", "parkingTimeStr", "timeStartEndStr" }, "parkingTime", "disTime"));
	}

	/** 可用积分和每小时所需积分 */
	public static void getParkScoreList(Context context, String param, Handler handler) {
		// An empty string array means only the two int fields are copied.
		post("getParkScore", param, handler, bundle(new String[0], "aScore", "parkScore"));
	}

	/** 停车券，存入ticketCache */
	public static void getParkTicketList(Context context, String param, Handler handler) {
		post("getParkTicketList", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				// Here data is the array itself, not an object holding list.
				JSONArray list = result.getJSONArray("data");
				DataCache.ticketCache.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					TTParkTicketEntity ticket = new TTParkTicketEntity();
					ticket.setTicketNo(obj.optString("ticketNo"));
					ticket.setShelveName(obj.optString("shelveName"));
					ticket.setDate(obj.optString("date"));
					ticket.setHours(obj.optString("hours"));
					DataCache.ticketCache.add(ticket);
				}
			}
		});
	}

	/** 支付停车费：flag "0"已付清，"1"需在线支付paymentUrl */
	public static void payParkingCost(Context context, String param, Handler handler) {
		// There are no int fields here. All three strings must be present even when flag is "0",
		// or the reply becomes what 2.
		post("payParkingCost", param, handler, bundle(new String[] { "flag", "paymentUrl", "timeStr" }));
	}

	/** 删除错误的停车记录 */
	public static void delParkRecord(Context context, String param, Handler handler) {
		post("delParkRecord", param, handler, null);
	}

	/** 停车详情，存入parkDetailEntity */
	public static void getParkDetailList(Context context, String param, Handler handler) {
		post("getParkDetail", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				JSONObject data = result.getJSONObject("data");
				TTParkDetailEntity detail = new TTParkDetailEntity();
				// code and payList are required. The new detail is assigned only after the whole
				// parse, so a failure leaves the previous parkDetailEntity untouched.
				detail.setCode(data.getString("code"));
				detail.setCarNo(data.optString("carNo"));
				detail.setParkHours(data.optString("parkHours"));
				detail.setParkTime(data.optString("parkTime"));
				detail.setPayMoney(data.optString("payMoney"));
				detail.setPayTime(data.optString("payTime"));
				List<TTParkPayResultEntity> rows = new ArrayList<TTParkPayResultEntity>();
				JSONArray list = data.getJSONArray("payList");
				for (int i = 0; i < list.length(); i++) {
					TTParkPayResultEntity row = new TTParkPayResultEntity();
					row.setPayType(list.getJSONObject(i).optString("payType"));
					row.setPayMoney(list.getJSONObject(i).optString("payMoney"));
					row.setPayTime(list.getJSONObject(i).optString("payTime"));
					rows.add(row);
				}
				detail.setParkPayResultEntities(rows);
				DataCache.parkDetailEntity = detail;
			}
		});
	}

	/** 车主资料：姓名、性别、驾驶证号，空值不修改 */
	public static void carOwnerProfile(Context context, Handler handler, String param) {
		post("carOwnerProfile", param, handler, null);
	}

	/** 影片排期，存入FilmScheduleCache */
	public static void getFilmSchedule(Context context, String param, Handler handler) {
		post("getFilmSchedule", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				JSONArray list = result.getJSONArray("data");
				DataCache.FilmScheduleCache.clear();
				for (int i = 0; i < list.length(); i++) {
					// getString also turns non-string array items into text.
					DataCache.FilmScheduleCache.add(list.getString(i));
				}
			}
		});
	}

	/**
	 * 大图地址：obj为"原地址#大图地址"
	 */
	public static void getItemLargeImgJson(Context context, Handler handler, final String url, int screenHeight,
			int screenWidth) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("url", url);
			obj.put("height", screenHeight);
			obj.put("width", screenWidth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("getItemLargeImg", obj.toString(), handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				// The requested url is captured by the parser, so with url a.jpg and largeUrl
				// b.jpg the obj becomes "a.jpg#b.jpg".
				msg.obj = url + "#" + result.getJSONObject("data").getString("largeUrl");
			}
		});
	}

	/** 请他人代付订单 */
	public static void applyToPay(Context context, Handler handler, String param) {
		post("applyToPay", param, handler, null);
	}

	/**
	 * 活动报名参数，存入DataCache.ActivityParamCache
	 */
	public static void getActivityParam(Context context, String param, Handler handler) {
		post("getActivityParam", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				JSONObject data = result.getJSONObject("data");
				ActivityParamEntity entity = new ActivityParamEntity();
				entity.setIsEnroll(data.optString("isEnroll"));
				entity.setIsRemark(data.optString("isRemark"));
				entity.setIsOption(data.optString("isOption"));
				List<String> options = new ArrayList<String>();
				// optionList is optional. When it is absent the loop does not run and an empty
				// list is stored.
				JSONArray list = data.optJSONArray("optionList");
				for (int i = 0; list != null && i < list.length(); i++) {
					options.add(list.getString(i));
				}
				entity.setOptionList(options);
				// The entry is replaced rather than appended, leaving exactly one.
				DataCache.ActivityParamCache.clear();
				DataCache.ActivityParamCache.add(entity);
			}
		});
	}

	/**
	 * 提交活动报名，成功后活动图片存入Constants.activityPicUrl
	 */
	public static void getActivityInfo(Context context, Handler handler, String param) {
		post("getActivityInfo", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				// picUrl is required. Without it the reply becomes what 2 and activityPicUrl keeps
				// its old value.
				Constants.activityPicUrl = result.getJSONObject("data").getString("picUrl");
			}
		});
	}

	/** 扫码领取优惠券 */
	public static void getCashCoupon(Context context, String param, Handler handler) {
		post("getCashCoupon", param, handler, null);
	}

	/**
	 * 我的电影票，总数存入MyFilmCount
	 */
	public static void getMyFilmList(Context context, String param, Handler handler) {
		post("getMyFilmList", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				JSONObject data = result.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				DataCache.MyFilmListCache.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					MyFilmEntity film = new MyFilmEntity();
					film.setBuyTime(obj.optString("buyTime"));
					film.setExOrderNo(obj.optString("exOrderNo"));
					film.setTickeNo(obj.optString("tickeNo"));
					film.setCinema(obj.optString("cinema"));
					film.setDesc(obj.optString("desc"));
					film.setFilmImg(obj.optString("filmImg"));
					film.setFilmName(obj.optString("filmName"));
					film.setHallName(obj.optString("hallName"));
					film.setHallType(obj.optString("hallType"));
					film.setScheTime(obj.optString("scheTime"));
					film.setStartTime(obj.optString("startTime"));
					film.setEndTime(obj.optString("endTime"));
					film.setMovieSeatAry(obj.optString("movieSeatAry"));
					DataCache.MyFilmListCache.add(film);
				}
				// This count is read from total, while the other list methods read totalPage.
				DataCache.MyFilmCount = data.optInt("total");
			}
		});
	}

	/**
	 * 我的优惠券，存入userTicketCahche
	 */
	public static void getTicketListData(Context context, String param, Handler handler) {
		post("getTicketList", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				JSONObject data = result.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				// As with the other lists, only the latest page is kept, and totalPage falls back
				// to 0.
				DataCache.userTicketCahche.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					TTTicketEntity ticket = new TTTicketEntity();
					ticket.setTicketName(obj.optString("ticketName"));
					ticket.setIcon(obj.optString("icon"));
					ticket.setvDate(obj.optString("vDate"));
					ticket.setTicketCode(obj.optString("ticketCode"));
					ticket.setStatus(obj.optString("status"));
					ticket.setShowTicketQrcode(obj.optString("showTicketQrcode"));
					ticket.setQrcodeUrl(obj.optString("qrcodeUrl"));
					DataCache.userTicketCahche.add(ticket);
				}
				DataCache.userTicketPageCount = data.optInt("totalPage");
			}
		});
	}

	/** 关注的店铺 */
	public static void getShopInfoData(Context context, String param, Handler handler) {
		// The care and shield lists share parseShops. They differ only in the kind query and in
		// which cache and page-count fields they fill.
		post("getShopList?kind=care", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				DataCache.shopInfoPageCount = parseShops(result, DataCache.shopInfoCahche);
			}
		});
	}

	/** 屏蔽的店铺 */
	public static void getShopShieldData(Context context, String param, Handler handler) {
		post("getShopList?kind=shield", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				DataCache.shieldPageCount = parseShops(result, DataCache.shieldCahche);
			}
		});
	}

	/**
	 * Clears the given list, refills it from data.list and returns totalPage, or 0 when absent.
	 * data and list are required.
	 */
	private static int parseShops(JSONObject result, List<TTShopInfoEntity> cache) throws JSONException {
		JSONObject data = result.getJSONObject("data");
		JSONArray list = data.getJSONArray("list");
		cache.clear();
		for (int i = 0; i < list.length(); i++) {
			JSONObject obj = list.getJSONObject(i);
			TTShopInfoEntity shop = new TTShopInfoEntity();
			shop.setId(obj.optString("id"));
			shop.setShopId(obj.optString("shopId"));
			shop.setShopName(obj.optString("shopName"));
			shop.setShopNo(obj.optString("shopNo"));
			shop.setShopInfo(obj.optString("shopInfo"));
			shop.setShopLogo(obj.optString("shopLogo"));
			cache.add(shop);
		}
		return data.optInt("totalPage");
	}

	/**
	 * 关注或屏蔽店铺：type 0关注列表，1屏蔽列表；status 0移出该列表，1加入关注
	 */
	public static void submitCareOrShieldShopData(int type, int status, Context context, String param,
			Handler handler) {
		// type and status travel in the URL query, and param goes in the form body.
		post("submitCareOrShield?type=" + type + "&status=" + status, param, handler, null);
	}

	public static void getUserHisExchangeData(Context context, String param, Handler handler) {
		// exchangeRecords type 3 fills userHisExchangeCahche. The three methods below use type 2
		// for premium, type 1 for lottery and type 4 for exchanged records.
		post("exchangeRecords?type=3", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				DataCache.userHisExchangePageCount = parseRecords(result, DataCache.userHisExchangeCahche);
			}
		});
	}

	public static void getUserPremiumData(Context context, String param, Handler handler) {
		post("exchangeRecords?type=2", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				DataCache.userPremiumPageCount = parseRecords(result, DataCache.userPremiumCahche);
			}
		});
	}

	public static void getUserLotteredData(Context context, String param, Handler handler) {
		post("exchangeRecords?type=1", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				DataCache.userLotteredPageCount = parseRecords(result, DataCache.userLotteredCahche);
			}
		});
	}

	public static void getUserExchangedData(Context context, String param, Handler handler) {
		post("exchangeRecords?type=4", param, handler, new Parser() {
			public void parse(JSONObject result, Message msg) throws JSONException {
				DataCache.userExchangePageCount = parseRecords(result, DataCache.userExchangedCahche);
			}
		});
	}

	/**
	 * 记录列表：缓存只保留本页，返回总页数
	 */
	private static int parseRecords(JSONObject result, List<TTMyExchangeInfoEntity> cache) throws JSONException {
		JSONObject data = result.getJSONObject("data");
		JSONArray list = data.getJSONArray("list");
		cache.clear();
		for (int i = 0; i < list.length(); i++) {
			JSONObject obj = list.getJSONObject(i);
			TTMyExchangeInfoEntity entity = new TTMyExchangeInfoEntity();
			entity.setName(obj.optString("name"));
			entity.setIcon(obj.optString("icon"));
			entity.setScore(obj.optString("score"));
			entity.setDate(obj.optString("date"));
			cache.add(entity);
		}
		return data.optInt("totalPage");
	}
}
