package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK (sign-in is not rebuilt): the answer to a sign-in, type 1.
 */
public class SendAuth {

	public static class Resp extends BaseResp {

		public String code;

		public Resp(int errCode, String code) {
			super(1, errCode);
			this.code = code;
		}
	}
}
