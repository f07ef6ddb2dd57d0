/*
 * Stand-in for the WeChat open SDK: a shared music link, a plain holder of what the app sets.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
	public String musicUrl;
	public String musicDataUrl;
}
