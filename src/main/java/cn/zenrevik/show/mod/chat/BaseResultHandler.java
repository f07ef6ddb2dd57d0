/*
 * Abstract callback for HTTP request results: subclasses parse a response or handle a server
 * error.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.base.http.HttpResponse2;

public abstract class BaseResultHandler {
	/**
	 * 解析服务器返回结果
	 * 
	 * @param response HttpResponse
	 */
	public abstract void parseResult(HttpResponse2 response);

	/**
	 * 服务器返回错误
	 * 
	 */
	protected abstract void handleError();

	

}
