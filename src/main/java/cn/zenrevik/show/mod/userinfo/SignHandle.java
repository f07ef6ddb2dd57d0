/*
 * Parses a sign-in reply into the shared LoginInfo and reports it through SendNotice_onSignFinish.
 * The error type tells failures apart: 0 for transport, decoding or JSON problems, 10 when the
 * server sends enum "10", and 1 for any other rejection.
 */
package cn.zenrevik.show.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.LoginInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignHandle extends BaseUserMgrHandle {
    /**
     * Caller-owned object that this handler fills with an error type and description before each
     * notice; it is dereferenced on every path, so it must not be null.
     */
    LoginInfo loginInfo = null;

    public SignHandle(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public void parseResult(HttpResponse2 response) {
        if (response == null || !response.isOk() || response.data == null) {
            loginInfo.setErrorType(0);
            SendNotice.SendNotice_onSignFinish(false, loginInfo, null);
            return;
        }
        String data;
        try {
            data = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            loginInfo.setErrorType(0);
            SendNotice.SendNotice_onSignFinish(false, loginInfo, null);
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {

            e.printStackTrace();
            loginInfo.setErrorType(0);
            SendNotice.SendNotice_onSignFinish(false, loginInfo, null);
            return;
        }

        String status = json.optString("result", "");

        // Only the exact result "succ" counts as success, yet the msg text is still copied into
        // the description so the listener can show it.
        if (!TextUtils.isEmpty(status) && status.equals("succ")) {
            String data_desc = json.optString("msg", "");
            loginInfo.setErrorDesc(data_desc);
            SendNotice.SendNotice_onSignFinish(true, loginInfo, null);
        } else {
            String data_desc = json.optString("msg", "");
            String enumType = json.optString("enum", "");
            // Example: {"result":"fail","enum":"10","msg":"..."} sets type 10, while a missing
            // enum yields "" from optString and so type 1.
            if (enumType.equals("10")) {
                loginInfo.setErrorType(10);
            } else {
                loginInfo.setErrorType(1);
            }
            loginInfo.setErrorDesc(data_desc);
            SendNotice.SendNotice_onSignFinish(false, loginInfo, null);
            return;
        }
    }

    @Override
    protected void handleError() {

    }

}
