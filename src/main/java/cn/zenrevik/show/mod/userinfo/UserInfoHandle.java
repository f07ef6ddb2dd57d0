/*
 * Reads a user's page data from a JSON reply and reports it through
 * SendNotice_onGetUserInfoFinish. The result is either a UserPageInfo built from the "user" object
 * or an error text.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoHandle extends BaseUserMgrHandle {
    @Override
    public void parseResult(HttpResponse2 response) {
        if (response == null || !response.isOk() || response.data == null) {
            // Transport, decoding and JSON failures all share the same generic retry message.
            SendNotice.SendNotice_onGetUserInfoFinish(false, null, "资源异常，请稍后重试！");
            return;
        }
        String data;
        try {
            data = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SendNotice.SendNotice_onGetUserInfoFinish(false, null, "资源异常，请稍后重试！");
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            SendNotice.SendNotice_onGetUserInfoFinish(false, null, "资源异常，请稍后重试！");
            return;
        }
        JSONObject userJson = json.optJSONObject("user");
        String statusdesc = URLDecoder.decode(json.optString("statusdesc"));
        // optString gives "" for a missing key, so statusdesc is never null here. A missing user
        // object alone selects the error branch, which passes the server's URL-decoded statusdesc
        // as the message.
        if (userJson == null && statusdesc != null) {// 没有信息
            SendNotice.SendNotice_onGetUserInfoFinish(false, null, statusdesc);
        } else {

            SendNotice.SendNotice_onGetUserInfoFinish(true, UserPageInfo.fromJS(userJson), null);
        }
    }

    @Override
    protected void handleError() {

    }

}
