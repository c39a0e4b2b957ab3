package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK (payment is not rebuilt): a payment request, filled from the
 * server's prepaid order.
 */
public class PayReq extends BaseReq {

	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;
}
