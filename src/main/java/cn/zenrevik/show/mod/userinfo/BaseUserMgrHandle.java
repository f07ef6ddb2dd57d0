package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResponse2;

/**
 * Parses the response of one user-info request and reports the outcome through SendNotice.
 */
public abstract class BaseUserMgrHandle {
    public abstract void parseResult(HttpResponse2 response);

    protected abstract void handleError();
}
