package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK (payment and sign-in are not rebuilt). The API hands the handler
 * the answer the intent carries: the extras "_wxapi_command_type" (5 payment by default, 1
 * sign-in with "_wxapi_sendauth_resp_token") and "_wxapi_baseresp_errcode". Without an error code
 * the payment answers unpaid (cancelled); only a caller that puts ERR_OK in the intent gets paid.
 * A payment request sent with sendReq is answered that way: the app's wxapi.WXPayEntryActivity is
 * opened with no error code, so every payment ends unpaid.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean sendReq(BaseReq req) {
				context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent.getIntExtra("_wxapi_command_type", 5);
				int errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(type == 1 ? new SendAuth.Resp(errCode, intent.getStringExtra("_wxapi_sendauth_resp_token"))
						: new BaseResp(type, errCode));
				return true;
			}
		};
	}
}
