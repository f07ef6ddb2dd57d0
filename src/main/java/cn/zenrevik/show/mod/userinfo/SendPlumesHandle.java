/*
 * Turns the reply to a send-plumes request into one SendNotice_onSendGiftFinish call tagged
 * "plumes". Only status "1" reports success. A failed response, a decoding or JSON error, or any
 * other status reports failure with a retry message.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 发送羽毛回调
 */
public class SendPlumesHandle extends BaseUserMgrHandle {
    @Override
    public void parseResult(HttpResponse2 response) {
        // A null response, a non-OK result or a null body gets the general gift-failure text
        // rather than the plumes-specific one.
        if (response == null || !response.isOk() || response.data == null) {
            SendNotice.SendNotice_onSendGiftFinish(false, "", "送礼失败，请重试!", "plumes");
            return;
        }

        String data;
        try {
            data = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SendNotice.SendNotice_onSendGiftFinish(false, "", "羽毛送出失败，请重试!", "plumes");
            return;
        }
        AppLogger.logDebugToFile("show", "send plumes return=" + data);

        try {
            JSONObject json = new JSONObject(data);
            // getString throws when status is missing, so that case lands in the catch below and
            // reports failure.
            String status = json.getString("status");
            if ("1".equals(status)) {
                SendNotice.SendNotice_onSendGiftFinish(true, "", "羽毛送出成功", "plumes");
            } else {
                SendNotice.SendNotice_onSendGiftFinish(false, "", "羽毛送出失败，请重试!", "plumes");
            }

        } catch (Exception e) {
            e.printStackTrace();
            SendNotice.SendNotice_onSendGiftFinish(false, "", "羽毛送出失败，请重试!", "plumes");
        }
    }

    @Override
    protected void handleError() {

    }

}
