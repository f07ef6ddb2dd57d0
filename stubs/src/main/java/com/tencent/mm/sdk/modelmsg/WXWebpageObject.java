/*
 * Stand-in for the WeChat open SDK: a shared web page link, a plain holder of what the app sets.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
