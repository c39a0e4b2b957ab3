/*
 * Builds an Alipay mobile payment order string from a JSON object and offers helpers to sign it.
 * getAlipayOrderInfo overwrites the shared static RSA_PUBLIC and RSA_PRIVATE fields with the "pck"
 * and "pvk" values, so readers of those fields depend on it running first. sign passes its work to
 * SignUtils, and getSignType supplies the fixed signature-type pair.
 */
package com.belmetia.electric.app.alipayutils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayUtil {

	/**
	 * 支付宝私钥
	 */
	public static  String RSA_PRIVATE = "";
	/**
	 * 支付宝公钥
	 */
	public static  String RSA_PUBLIC = "";
	public static final int SDK_PAY_FLAG = 1;

	/**
	 * 获取订单信息 相当于POST提交时的表单数据；同时从中读取签名所用的密钥。
	 */
	public static String getAlipayOrderInfo(JSONObject object){
		// Stays null, and null is returned, if any key is missing, because getString throws
		// JSONException and the catch only prints the trace.
		String alipayOrder = null;
			try {
				// The keys are stored before the later reads, so a missing later key still leaves
				// the new keys set.
				RSA_PUBLIC = object.getString("pck");
				RSA_PRIVATE = object.getString("pvk");
				String sellerAccount = object.getString("sellerAccount");
				Log.i("Alipay",sellerAccount);
				String partnerId = object.getString("partnerId");
				Log.i("Alipay",partnerId);
				String subject = object.getString("subject");
				Log.i("Alipay",subject);
				String body = object.getString("body");
				Log.i("Alipay",body);
				String total_fee = object.getString("total_fee");
				Log.i("Alipay",total_fee);
				String notifyUrl = object.getString("notifyUrl");
				Log.i("Alipay",notifyUrl);
				String serialNum = object.getString("serialNum");
				Log.i("Alipay",serialNum);
			
			// Each value is wrapped in double quotes without escaping, e.g. partnerId 2088 gives
			// partner="2088".
			String orderInfo = "partner=" + "\"" + partnerId + "\"";
			orderInfo += "&seller_id=" + "\"" + sellerAccount + "\"";
			orderInfo += "&out_trade_no=" + "\"" + serialNum + "\"";
			orderInfo += "&subject=" + "\"" + subject + "\"";
			orderInfo += "&body=" + "\"" + body + "\"";
			orderInfo += "&total_fee=" + "\"" + total_fee+ "\"";
			orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

			// 接口名称， 固定值
			orderInfo += "&service=\"mobile.securitypay.pay\"";
			// 支付类型， 固定值
			orderInfo += "&payment_type=\"1\"";
			// 参数编码， 固定值
			orderInfo += "&_input_charset=\"utf-8\"";
			// 设置未付款交易的超时时间：10分钟
			orderInfo += "&it_b_pay=\"10m\"";

			alipayOrder= orderInfo;
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return alipayOrder;
	}

	/**
	 * 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 * @param privatekey
	 *            签名所用私钥
	 */
	public static String sign(String content,String privatekey) {
		return SignUtils.sign(content, privatekey);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public static String getSignType() {
		// Carries no leading &, unlike the pairs appended in getAlipayOrderInfo.
		return "sign_type=\"RSA\"";
	}

}
