/*
 * Stand-in for the WeChat open SDK: the message of a share, a plain holder of what the app sets.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	/** The shared object: WXWebpageObject, WXMusicObject or WXVideoObject. */
	public interface IMediaObject {
	}
}
