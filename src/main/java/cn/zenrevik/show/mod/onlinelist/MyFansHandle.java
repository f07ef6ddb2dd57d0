/*
 * Parses the my-fans response into MyFansInfo objects and reports the result through
 * SendNotice_MyFans, always with a null message. Any failure, including a stat other than 1, gives
 * FAILED with a null list. An absent or empty jsdata gives SUCCESS with a null list. Items keep
 * the server's order, and no sort is applied.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.MyFansInfo;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFansHandle extends BaseHandle {

    @Override
    public void parseResult(HttpResponse2 result) {
        String str;
        JSONObject content;
        if (result == null || !result.isOk() || result.data == null) {
            SendNotice.SendNotice_MyFans(RequestStatus.FAILED, null, null);
            return;
        }
        try {
            str = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            SendNotice.SendNotice_MyFans(RequestStatus.FAILED, null, null);
            return;
        }
        try {
            content = new JSONObject(str);
            String stat = content.optString("stat", "");
            // Every stat other than 1 is reported the same way, with no message that tells "not
            // logged in" apart from "no data".
            if (!stat.equals("1")) {
                SendNotice.SendNotice_MyFans(RequestStatus.FAILED, null, null);
                return;
            }
            JSONArray fanArray = content.optJSONArray("jsdata");
            if (fanArray != null && fanArray.length() > 0) {
                ArrayList<MyFansInfo> list = new ArrayList<MyFansInfo>();
                for (int i = 0; i < fanArray.length(); i++) {
                    MyFansInfo noticeInfo = new MyFansInfo();
                    // Each item's fuser field is parsed as its own JSON object. A missing fuser
                    // makes new JSONObject throw, which fails the whole response rather than
                    // skipping one entry.
                    String itemStr = fanArray.optString(i);
                    JSONObject itemObj = new JSONObject(itemStr);

                    String userStr = itemObj.optString("fuser", "");

                    JSONObject userObj = new JSONObject(userStr);

                    noticeInfo.setPicPath(userObj.optString("pic", ""));
                    noticeInfo.setSingerlvl(userObj
                            .optString("singerLevel", ""));
                    noticeInfo.setRichlvl(userObj.optString("richLevel", ""));
                    noticeInfo.setName(userObj.optString("nickName", ""));
                    // The fan's id is stored as uid, and absent fields become empty strings.
                    noticeInfo.setUid(userObj.optString("id", ""));

                    list.add(noticeInfo);
                }
                SendNotice.SendNotice_MyFans(RequestStatus.SUCCESS, list, null);

            } else {
                SendNotice.SendNotice_MyFans(RequestStatus.SUCCESS, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SendNotice.SendNotice_MyFans(RequestStatus.FAILED, null, null);
        }
    }

    @Override
    protected void handleError() {
    }
}
