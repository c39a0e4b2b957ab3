/*
 * Turns server replies for the personal pages into shared static state: plate, coupon,
 * order-history and message lists in DataCache with their page counts, and the profile in
 * Constants.PERSON_INFO. Each parser first reads the data object. When it is missing the method
 * returns false and nothing is touched; otherwise it returns true even if the inner array is
 * absent. List entries are parsed one by one, and a JSONException on an entry drops only that
 * entry. Results are delivered only through those shared fields, and the boolean only signals
 * whether data was present.
 */
package com.belmetia.electric.app.utils;

import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.TTCoupon;
import com.belmetia.electric.app.entity.TTHistoryDetail;
import com.belmetia.electric.app.entity.TTMessage;
import com.belmetia.electric.app.entity.TTPayHistory;
import com.belmetia.electric.app.entity.TTPlateEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTMyJsonParser {

	/**
	 * 解析我的车牌列表
	 */
	public static boolean parsePlateList(String result) {
		// 先取data节点，如果为空，则参数错误
		JSONObject json = JSONUtil.getJSONObject(result, "data", null);
		// Unlike the other list parsers, the cache is cleared only after the list array is found,
		// so a reply without list keeps the previous plates and still returns true.
		if (json != null) {
			JSONArray jsAry = JSONUtil.getJSONArray(json, "list", null);
			if (jsAry != null) {
				DataCache.PlateListCache.clear();
				for (int i = 0; i < jsAry.length(); i++) {
					try {
						JSONObject obj = jsAry.getJSONObject(i);
						TTPlateEntity pe = new TTPlateEntity();
						pe.setDatetime(obj.optString("time", ""));
						pe.setPlateNo(obj.optString("carNO", ""));
						// isActive arrives as a string: "1" means in use, while "0" or a missing
						// key means not in use. A non-numeric value throws NumberFormatException,
						// which the JSONException handler does not catch, so it leaves the method.
						pe.setInUse(Integer.parseInt(obj.optString("isActive", "0")) != 0);
						DataCache.PlateListCache.add(pe);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				return true;
			}
		} else {
			// 参数错误
			return false;
		}
		return true;
	}

	/**
	 * 获取我的资料
	 */
	public static boolean parsePersonalInfo(String result) {
		JSONObject json = JSONUtil.getJSONObject(result, "data", null);
		if (json != null) {
			// Plates are cleared before "cartNoList" is checked, so a missing list leaves
			// PERSON_INFO with none; the other fields are set either way.
			Constants.PERSON_INFO.getPlateList().clear();
			JSONArray jsAry = JSONUtil.getJSONArray(json, "cartNoList", null);
			if (jsAry != null) {
				ArrayList<TTPlateEntity> plateList = new ArrayList<TTPlateEntity>();
				for (int i = 0; i < jsAry.length(); i++) {
					try {
						JSONObject obj = jsAry.getJSONObject(i);
						TTPlateEntity pe = new TTPlateEntity();
						pe.setDatetime(obj.optString("time", ""));
						pe.setPlateNo(obj.optString("carNO", ""));
						pe.setInUse(Integer.parseInt(obj.optString("isActive", "0")) != 0);
						plateList.add(pe);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A new list replaces the cleared one rather than filling it.
				Constants.PERSON_INFO.setPlateList(plateList);
			}
			// 开始设置人员的其他属性
			Constants.PERSON_INFO.setAreaName(json.optString("areaName", ""));
			Constants.PERSON_INFO.setCityName(json.optString("cityName", ""));
			Constants.PERSON_INFO.setMobile(json.optString("mobile", ""));
			Constants.PERSON_INFO.setNickName(json.optString("nickName", ""));
			Constants.PERSON_INFO.setProvinceName(json.optString("provinceName", ""));
			Constants.PERSON_INFO.setQrCode(json.optString("qrCode", ""));
			Constants.PERSON_INFO.setSex(json.optString("sex", ""));
			Constants.PERSON_INFO.setUserIcon(json.optString("userIcon", ""));
			Constants.PERSON_INFO.setAgeLevel(json.optString("ageLevel", ""));
			Constants.PERSON_INFO.setDistanceLevel(json.optString("distanceLevel", ""));
		} else {
			// 参数错误
			return false;
		}
		return true;
	}

	/**
	 * 获取我的优惠卷列表
	 */
	public static boolean parseCouponList(String result) {
		JSONObject json = JSONUtil.getJSONObject(result, "data", null);
		if (json != null) {
			// Clearing comes before the array check, so a reply without ticketList leaves the
			// cache empty, returns true and keeps the old page count.
			DataCache.MyCouponListCache.clear();
			JSONArray jsAry = JSONUtil.getJSONArray(json, "ticketList", null);
			if (jsAry != null) {
				for (int i = 0; i < jsAry.length(); i++) {
					try {
						JSONObject obj = jsAry.getJSONObject(i);
						TTCoupon coupon = new TTCoupon();
						coupon.setBeforePrice(obj.optString("itemPrice", ""));
						coupon.setCode(obj.optString("ticketCode", ""));
						coupon.setCurrentPrice(obj.optString("plPrice", ""));
						// optString without a default yields an empty string for a missing key, so
						// a start of A and no end date gives "A至".
						coupon.setDatetime(obj.optString("startDate") + "至" + obj.optString("endDate"));
						coupon.setName(obj.optString("itemName", ""));
						coupon.setPicUrl(obj.optString("picturePath", ""));
						coupon.setState(obj.optString("stat", "1"));
						DataCache.MyCouponListCache.add(coupon);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The coupon page count is read from total, not totalPage as in the other lists,
				// and falls back to 0.
				DataCache.MyCouponPageCount = json.optInt("total", 0);
			} else {
				return true;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 获取我的历史清单
	 */
	public static boolean parseHistoryList(String result) {
		JSONObject json = JSONUtil.getJSONObject(result, "data", null);
		if (json != null) {
			// As with coupons, the cache is emptied before the order array is checked.
			DataCache.MyPayHistoryListCache.clear();
			JSONArray jsAry = JSONUtil.getJSONArray(json, "parentOrderList", null);
			if (jsAry != null) {
				for (int i = 0; i < jsAry.length(); i++) {
					try {
						JSONObject obj = jsAry.getJSONObject(i);
						TTPayHistory ph = new TTPayHistory();
						ph.setDate(obj.optString("createdDate", ""));
						ph.setId(obj.optString("id", ""));
						ph.setTagMonth(obj.optString("monthStr", ""));// 标记月
						ph.setName(obj.optString("shopName", ""));
						ph.setPayPrice(obj.optString("realMon", ""));// 实付金额
						ph.setPicUrl(obj.optString("shopLogo", ""));
						ph.setPayType(obj.optString("paymentTypeRemark", ""));// 支付方式
						ph.setOrderStat(obj.optString("orderStatRemark", ""));// 支付状态
						ph.setShopType(obj.optString("shopType", ""));// 店铺类型
						ph.setActive(obj.optString("active", ""));
						ph.setPayState(obj.optString("payStat", ""));
						ph.setOrderStatNum(obj.optString("orderStat", ""));
						ph.setOrderNo(obj.optString("orderNo", ""));
						ph.setOrderType(obj.optString("orderType", ""));
						ph.setLeftTime(obj.optString("leftPayTime", ""));// 剩余支付时间
						
						JSONArray jsDetailList = JSONUtil.getJSONArray(obj, "itemList", null);// 订单明细
						if (jsDetailList != null) {
							ArrayList<TTHistoryDetail> detailList = new ArrayList<TTHistoryDetail>();
							for (int j = 0; j < jsDetailList.length(); j++) {
								// A bad detail item throws JSONException to the outer catch, so
								// the whole order is dropped, not just that item.
								JSONObject objChild = jsDetailList.getJSONObject(j);
								TTHistoryDetail hd = new TTHistoryDetail();
								hd.setBuyNum(objChild.optString("buyNum", ""));
								hd.setId(objChild.optString("id", ""));
								hd.setImage(objChild.optString("image", ""));
								hd.setItemName(objChild.optString("itemName", ""));
								hd.setItemType(objChild.optString("itemType", ""));
								hd.setListPrice(objChild.optString("listPrice", ""));
								hd.setPlPrice(objChild.optString("plPrice", ""));
								hd.setProp(objChild.optString("prop", ""));
								hd.setSalesPrice(objChild.optString("salesPrice", ""));
								hd.setType(objChild.optString("type", ""));
								detailList.add(hd);
							}
							ph.setHistoryDetailList(detailList);
						} else {
							// An order without "itemList" is kept with no items.
							ph.setHistoryDetailList(new ArrayList<TTHistoryDetail>());
						}
						DataCache.MyPayHistoryListCache.add(ph);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Set only when the order array exists; otherwise the previous page count stays.
				DataCache.MyHistoryPageCount = json.optInt("totalPage", 0);
			} else {
				return true;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 获取我的消息列表
	 */
	public static boolean parseMessageList(String result) {
		JSONObject json = JSONUtil.getJSONObject(result, "data", null);
		if (json != null) {
			// Emptied before notifyList is checked; parsePointList fills this same cache, so it
			// holds whichever list was parsed last.
			DataCache.MyMessageListCache.clear();
			JSONArray jsAry = JSONUtil.getJSONArray(json, "notifyList", null);
			if (jsAry != null) {
				for (int i = 0; i < jsAry.length(); i++) {
					try {
						JSONObject obj = jsAry.getJSONObject(i);
						TTMessage message = new TTMessage();
						message.setContent(obj.optString("content", ""));
						message.setDatetime(obj.optString("createdDate", ""));
						message.setImageUrl(obj.optString("image", ""));
						// The point text repeats the message content.
						message.setPoint(obj.optString("content", ""));
						message.setShopName(obj.optString("sender", ""));
						message.setStatMsg(obj.optString("", ""));
						DataCache.MyMessageListCache.add(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				DataCache.MyMessagePageCount = json.optInt("totalPage", 0);
			} else {
				return true;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 获取我的积分列表
	 */
	public static boolean parsePointList(String result) {
		JSONObject json = JSONUtil.getJSONObject(result, "data", null);
		if (json != null) {
			// The page count is stored before the array is checked, so it updates even when list
			// is missing.
			DataCache.MyPointListPageCount = json.optInt("totalPage", 0);// 先取出分页信息
			// Points reuse the message cache, so parsing points replaces any parsed messages and
			// parsing messages replaces any parsed points.
			DataCache.MyMessageListCache.clear();
			JSONArray jsAry = JSONUtil.getJSONArray(json, "list", null);
			if (jsAry != null) {
				for (int i = 0; i < jsAry.length(); i++) {
					try {
						JSONObject obj = jsAry.getJSONObject(i);
						TTMessage message = new TTMessage();

						message.setContent(obj.optString("", ""));
						// 创建时间
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// createdDate is expected as epoch milliseconds and is formatted in
							// the device's default time zone; a missing or non-numeric value fails
							// to parse and the raw string is kept instead.
							message.setDatetime(sdf.format(new Date(Long.parseLong(obj.optString("createdDate", "")))));
						} catch (Exception e) {
							message.setDatetime(obj.optString("createdDate", ""));
						}
						// 积分
						message.setPoint(("0".equals(obj.optString("isadd", "")) ? "+" : "-")
								+ obj.optString("score", ""));
						// 操作类型名称
						message.setShopName(obj.optString("opTypeName", ""));
						message.setOpType(obj.optString("opType", ""));
						// The same isadd test picks the earned or deducted label, so label and
						// sign always agree.
						message.setStatMsg("0".equals(obj.optString("isadd", "")) ? "获得" : "抵扣");
						message.setRemark(obj.optString("remark", ""));
						DataCache.MyMessageListCache.add(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				return true;
			}
		} else {
			return false;
		}
		return true;
	}

}
