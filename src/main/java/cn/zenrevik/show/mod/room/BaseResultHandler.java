/*
 * Abstract callback that turns a finished HTTP response into a parsed result, which subclasses
 * report through notices.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResponse2;

public abstract class BaseResultHandler {

	public abstract void parseResult(HttpResponse2 result) ;
	/**
	 * 处理返回失败结果
	 */
	protected abstract void handleError() ;
}
