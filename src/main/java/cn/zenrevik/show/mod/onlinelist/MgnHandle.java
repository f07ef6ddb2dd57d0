/*
 * Parses the response fetched for getMgnList and passes the raw userlist array to SendNotice_Mgn
 * without converting its items.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MgnHandle extends BaseHandle {

    @Override
    public void parseResult(HttpResponse2 result) {
        // Every failure path reports FAILED with a null array and no message: a bad response, a
        // decoding error, a status other than 1, or malformed JSON.
        if (result == null || !result.isOk() || result.data == null) {
            SendNotice.SendNotice_Mgn(RequestStatus.FAILED, null);
            return;
        }
        String str;
        try {
            str = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            SendNotice.SendNotice_Mgn(RequestStatus.FAILED, null);
            return;
        }
        JSONObject content;
        try {
            content = new JSONObject(str);
            if (content.optString("status", "").equals("1")) {
                JSONArray msgArray = content.optJSONArray("userlist");
                // A userlist that is empty or absent still counts as SUCCESS, so on SUCCESS a null
                // array means there are no entries.
                if (msgArray != null && msgArray.length() > 0) {
                    SendNotice.SendNotice_Mgn(RequestStatus.SUCCESS, msgArray);
                } else {
                    SendNotice.SendNotice_Mgn(RequestStatus.SUCCESS, null);
                }
            } else {
                SendNotice.SendNotice_Mgn(RequestStatus.FAILED, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SendNotice.SendNotice_Mgn(RequestStatus.FAILED, null);
        }
    }

    @Override
    protected void handleError() {
    }

}
