/*
 * Stand-in for the WeChat open SDK: the sign-in request (SendAuth.Req) the app sends through
 * IWXAPI.sendReq. A plain holder of what the app sets.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {

	public static class Req {
		public String scope;
		public String state;
	}
}
