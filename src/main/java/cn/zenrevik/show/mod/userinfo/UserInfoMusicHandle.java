/*
 * Builds the signed-in user's own profile from a JSON reply and reports it through
 * SendNotice_onMyInfoFinish. The reply is logged, then the "user" object and its nested "signin"
 * object are read. Sign-in details and the server time are attached to a UserPageInfo. The session
 * id and login type are copied from UserManager inside a runner posted to ObserverManager, which
 * also sends the success notice.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.Runner;
import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoMusicHandle extends BaseUserMgrHandle {
    @Override
    public void parseResult(HttpResponse2 response) {
        if (response == null || !response.isOk() || response.data == null) {
            SendNotice.SendNotice_onMyInfoFinish(false, null, null);
            return;
        }

        String data;
        try {
            data = new String(response.data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            SendNotice.SendNotice_onMyInfoFinish(false, null, null);
            return;
        }
        AppLogger.logDebugToFile("show", "get myinfo return=" + data);
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            SendNotice.SendNotice_onMyInfoFinish(false, null, null);
            return;
        }

        JSONObject userJson = json.optJSONObject("user");
        String statusdesc = URLDecoder.decode(json.optString("statusdesc"));
        // statusdesc is never null, since optString returns "" for a missing key, so a missing
        // user object alone ends in failure.
        if (userJson == null && statusdesc != null) {// 没有信息
            SendNotice.SendNotice_onMyInfoFinish(false, null, null);
        } else {
            JSONObject signinJson = userJson.optJSONObject("signin");

            // Likewise a missing signin object ends in failure, so the code below runs only with
            // signinJson present.
            if (signinJson == null && statusdesc != null) {
                SendNotice.SendNotice_onMyInfoFinish(false, null, null);
            } else {
                final SignInfo signInfo;
                signInfo = new SignInfo();

                signInfo.setCurMap(signinJson.optString("curmap"));// 当前的签到种类
                signInfo.setLastMap(signinJson.optString("lastmap"));// 上次签到的种类
                signInfo.setDays(signinJson.optString("days"));// 至今已签到的天数

                // Server time string taken from the top level of the reply, not from the user
                // object.
                final String systemtime = json.optString("systm");
                final UserPageInfo userInfo = UserPageInfo.fromJS(userJson);
                if (userInfo != null) {
                    // The session id and login type are read from UserManager inside call(), when
                    // the runner executes, and the success notice is sent from there rather than
                    // from parseResult.
                    ObserverManager.getInstance().post(new Runner() {

                        @Override
                        public void call() {
                            userInfo.setSid(UserManager.getUserInfoMgr().getUserInfo().getSid());
                            String type = UserManager.getUserInfoMgr().getUserInfo().getLoginType();
                            // Login type "0" maps to ACCOUNT, "1" to THIRD_QQ, "2" to THIRD_SINA
                            // and any other non-null value to ANONY; a null type leaves the login
                            // type untouched.
                            if (type != null) {
                                if ("0".equals(type)) {
                                    userInfo.setLoginType(UserPageInfo.TYPE.ACCOUNT);
                                } else if ("1".equals(type)) {
                                    userInfo.setLoginType(UserPageInfo.TYPE.THIRD_QQ);
                                } else if ("2".equals(type)) {
                                    userInfo.setLoginType(UserPageInfo.TYPE.THIRD_SINA);
                                } else {
                                    userInfo.setLoginType(UserPageInfo.TYPE.ANONY);
                                }
                            }
                            userInfo.setSystemtime(systemtime);
                            userInfo.setSignInfo(signInfo);// 签到信息
                            SendNotice.SendNotice_onMyInfoFinish(true, userInfo, null);
                        }
                    });

                } else {
                    // Only this failure path supplies a message text; it is reached when fromJS
                    // returns null for the user object.
                    SendNotice.SendNotice_onMyInfoFinish(false, null, "获取信息失败，请稍后重试！");
                }
            }
        }
    }

    @Override
    protected void handleError() {

    }

}
