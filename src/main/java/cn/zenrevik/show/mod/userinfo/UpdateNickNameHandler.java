/*
 * Reads the reply to a nickname change and reports it once through
 * SendNotice_onUdateNickNameFinish. On success the second argument carries the requested name. On
 * a recognized failure status it carries that status code as text, and otherwise it is null.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResponse2;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNickNameHandler extends BaseUserMgrHandle {
    /**
     * Name sent in the request, echoed back to listeners only when the server answers status "1".
     */
    String newName = null;

    public UpdateNickNameHandler(String newName) {
        this.newName = newName;
    }

    @Override
    public void parseResult(HttpResponse2 response) {
        if (response == null || !response.isOk() || response.data == null) {
            SendNotice.SendNotice_onUdateNickNameFinish(false, null, null);
            return;
        }

        String data;
        try {
            data = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SendNotice.SendNotice_onUdateNickNameFinish(false, null, null);
            return;
        }

        try {
            JSONObject json = new JSONObject(data);
            // optString returns "" when status is missing, which falls through to the generic
            // failure branch.
            String status = json.optString("status", "");
            json.optString("statusdesc", "");
            if ("1".equals(status)) {
                SendNotice.SendNotice_onUdateNickNameFinish(true, newName, null);
            } else if ("9".equals(status)) {
                SendNotice.SendNotice_onUdateNickNameFinish(false, "9", null);
            } else if ("26".equals(status)) {
                SendNotice.SendNotice_onUdateNickNameFinish(false, "26", null);
            } else if ("27".equals(status))
            {
                SendNotice.SendNotice_onUdateNickNameFinish(false, "27", null);
            } else if ("40".equals(status)) {
                SendNotice.SendNotice_onUdateNickNameFinish(false, "40", null);
            } else {
                SendNotice.SendNotice_onUdateNickNameFinish(false, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SendNotice.SendNotice_onUdateNickNameFinish(false, null, null);
        }
    }

    @Override
    protected void handleError() {

    }

}
