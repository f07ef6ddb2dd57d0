/*
 * Stand-in for the WeChat open SDK: the share request (SendMessageToWX.Req) the app sends through
 * IWXAPI.sendReq. A plain holder of what the app sets; scene 0 is a chat, 1 the timeline.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
