/*
 * Stand-in for the WeChat open SDK: the app's receiver of WeChat's answers, handed to
 * IWXAPI.handleIntent by the screen WeChat opens (the app's wxapi.WXEntryActivity).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
