/*
 * Reads the answer to the review-state query. Success needs a JSON "status" of "1". The result is
 * sent as one asynchronous notice to the user-info observers, with the flag and the raw answer
 * text. A missing, failed, empty or non-JSON answer goes to handleError instead, which sends the
 * notice with false and null.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.show.mod.userinfo.BaseUserMgrHandle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to the review-state query; the raw answer travels with the notice.
 */
public class StatusShenHe extends BaseUserMgrHandle {
    public StatusShenHe() {
    }

    @Override
    public void parseResult(HttpResponse2 response) {
        if (response == null || !response.isOk() || response.data == null) {
            handleError();
            return;
        }
        // The text is kept as a final local so the notice carries it exactly as received, even
        // when status is not "1".
        final String data = response.dataToString();
        final boolean ok;
        try {
            JSONObject json = new JSONObject(data);
            ok = "1".equals(json.optString("status", ""));
        } catch (JSONException e) {
            handleError();
            return;
        }
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFOSHOW, new Message2<UserInfoObserver>() {
            @Override
            public void call() {
                // When ok is false here, the answer text is still sent. handleError sends null
                // instead, so observers can tell a refused request from an unusable answer.
                ob.IUserInfoObserver_onStatusShenheFinish(ok, data);
            }
        });
    }

    @Override
    protected void handleError() {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFOSHOW, new Message2<UserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoObserver_onStatusShenheFinish(false, null);
            }
        });
    }
}
