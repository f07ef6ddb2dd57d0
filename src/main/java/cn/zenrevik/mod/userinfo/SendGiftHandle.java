package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.mod.userinfo.BaseUserMgrHandle;
import cn.zenrevik.show.mod.userinfo.SendNotice;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to sending a gift (cmd=sendgift): status "1" means sent; else the URL-encoded statusdesc
 * says why. The observers are told with the tag "gift".
 */
public class SendGiftHandle extends BaseUserMgrHandle {
    @Override
    public void parseResult(HttpResponse2 response) {
        if (response == null || !response.isOk() || response.data == null) {
            handleError();
            return;
        }
        try {
            JSONObject json = new JSONObject(response.dataToString());
            boolean ok = "1".equals(json.optString("status"));
            SendNotice.SendNotice_onSendGiftFinish(ok, "", ok ? "" : URLDecoder.decode(json.optString("statusdesc")), "gift");
        } catch (JSONException e) {
            handleError();
        }
    }

    @Override
    protected void handleError() {
        SendNotice.SendNotice_onSendGiftFinish(false, "", "送礼失败，请重试!", "gift");
    }
}
