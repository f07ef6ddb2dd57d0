package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;

/**
 * The local logout is already done and announced before the request goes out; the server's
 * answer is only logged.
 */
public class LogoutResultHandler extends ResultHandler {

    private static final String TAG = "LogoutResultHandler";

    public LogoutResultHandler(UserInfo userInfo, int type) {
        super(userInfo, type);
    }

    @Override
    public void parseResult(HttpResponse2 response) {
        if (response != null && response.isOk()) {
            AppLogger.logDebugToFile(TAG, "logout| server answered " + response.dataToString());
        } else {
            AppLogger.logDebugToFile(TAG, "logout| no answer from server");
        }
    }
}
