/*
 * Signs a show user in for the day. On the network thread it requests the sign-in URL built from
 * uid, sid and sysTime and reads the JSON reply into a SignInfo. It then notifies OBSERVER_SIGN
 * with SUCCESS and the info, or with FAILED and null. No state is kept between calls.
 */
package cn.zenrevik.mod.sign;

import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.SignDataObserver;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import org.json.JSONObject;

public class ISignMgrImpl implements ISignMgr {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    /**
     * The reply is the room sign-in's JSON: status 1 is success, and its "signin" object carries
     * the month's map of signed days (curmap, a bit per day), lastmap and days.
     */
    @Override
    public void requestSignData(final int uid, final String sid, final String sysTime) {
        TaskExecutor.runThread(ThreadType.NET, new Runnable() {
            @Override
            public void run() {
                // uid goes into the URL as its decimal string.
                HttpResponse2 response = new HttpClient2().get(UrlManagerUtils2.getSignInUrl(String.valueOf(uid), sid, sysTime));
                SignInfo signInfo = null;
                if (response != null && response.isOk() && response.data != null) {
                    try {
                        JSONObject json = new JSONObject(response.dataToString());
                        JSONObject signin = json.optJSONObject("signin");
                        // Both conditions are needed: status must read as 1 (optInt also accepts
                        // the string "1") and the signin object must be present; otherwise
                        // signInfo stays null.
                        if (json.optInt("status", -1) == 1 && signin != null) {
                            signInfo = new SignInfo();
                            // signId is filled from curmap, the same value that goes into curMap.
                            signInfo.setSignId(signin.optString("curmap"));
                            signInfo.setCurMap(signin.optString("curmap"));
                            signInfo.setLastMap(signin.optString("lastmap"));
                            signInfo.setDays(signin.optString("days"));
                        }
                    } catch (Exception e) {
                        // A body that is not JSON ends as a failure, just like a network error.
                        signInfo = null;
                    }
                }
                final SignInfo result = signInfo;
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SIGN, new Message2<SignDataObserver>() {
                    @Override
                    public void call() {
                        // One notification per request; the SignInfo is null whenever the status
                        // is FAILED.
                        ob.onSignDataLoadFinish(result != null ? RequestStatus.SUCCESS : RequestStatus.FAILED, result);
                    }
                });
            }
        });
    }
}
