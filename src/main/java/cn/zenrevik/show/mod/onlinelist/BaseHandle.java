/*
 * Base type for handlers given a finished HTTP response to parse.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResponse2;

public abstract class BaseHandle {
    public abstract void parseResult(HttpResponse2 result);

    protected abstract void handleError();
}
