package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK: reads WeChat's answer from the intent it is given.
 */
public interface IWXAPI {

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** Sends a request to WeChat; a payment's answer comes back to the app's WXPayEntryActivity. */
	boolean sendReq(BaseReq req);
}
