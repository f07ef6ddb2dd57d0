/*
 * Stand-in for the WeChat open SDK: a shared video link, a plain holder of what the app sets.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
	public String videoUrl;
}
