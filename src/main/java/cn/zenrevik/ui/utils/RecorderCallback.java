package cn.zenrevik.ui.utils;

import cn.zenrevik.base.uilib.KwJavaScriptInterface;

/** Gives the recorder tasks the bridge they record for. */
public class RecorderCallback {
	public final KwJavaScriptInterface owner;

	public RecorderCallback(KwJavaScriptInterface owner) {
		this.owner = owner;
	}
}
