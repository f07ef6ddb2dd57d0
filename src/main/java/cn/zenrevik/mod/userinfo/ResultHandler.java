package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse2;

/**
 * Reads the answer of one account request (login, logout) for the user it was sent for.
 */
public abstract class ResultHandler {

    protected UserInfo userInfo;

    /**
     * The login mode or logout type of the request.
     */
    protected int actType;

    public ResultHandler(UserInfo userInfo, int type) {
        this.userInfo = userInfo;
        this.actType = type;
    }

    public abstract void parseResult(HttpResponse2 response);
}
