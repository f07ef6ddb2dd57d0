/*
 * Stand-in for the WeChat open SDK: the answer WeChat gives to a request (see SendAuth.Resp).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** Result codes of errCode. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
}
