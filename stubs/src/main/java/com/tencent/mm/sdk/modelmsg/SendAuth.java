/*
 * Stand-in for the WeChat open SDK: the sign-in request (SendAuth.Req) the app sends through
 * IWXAPI.sendReq, a plain holder of what the app sets, and WeChat's answer (SendAuth.Resp): the
 * code the app signs in with, and the request's state.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Req {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
