/*
 * Parses a user search response into Singer objects and reports the result through
 * SendNotice_Search. Any failure reports FAILED with a null list. A status of 1 reports SUCCESS,
 * with a null list when userliststr is absent or empty.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHandle extends BaseHandle {

    @Override
    public void parseResult(HttpResponse2 result) {
        String str;

        if (result == null || !result.isOk() || result.data == null) {
            SendNotice.SendNotice_Search(RequestStatus.FAILED, null);
            return;
        }
        try {
            str = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            SendNotice.SendNotice_Search(RequestStatus.FAILED, null);
            return;
        }
        JSONObject content;
        try {
            content = new JSONObject(str);
            if (content.optString("status", "").equals("1")) {
                JSONArray msgArray = content.optJSONArray("userliststr");
                ArrayList<Singer> singList = null;
                if (msgArray != null && msgArray.length() > 0) {
                    singList = new ArrayList<Singer>();
                    for (int i = 0; i < msgArray.length(); i++) {
                        // getJSONObject is used here, so an element that is not a JSON object
                        // throws JSONException and the whole search reports FAILED.
                        JSONObject tmpObj = msgArray.getJSONObject(i);
                        Singer singer = new Singer();
                        // rid is read twice. It is read as a long for the id, where optLong gives
                        // 0 if the value is missing or not numeric and turns a numeric string such
                        // as "42" into 42. It is also read as a string for rid.
                        singer.setId(tmpObj.optLong("rid"));
                        // The nickname is URL-decoded, which turns %XX escapes and + signs back
                        // into characters and spaces.
                        singer.setName(URLDecoder.decode(tmpObj.optString(
                                "nickname", "")));
                        singer.setRid(tmpObj.optString("rid", ""));
                        singer.setLogo(tmpObj.optString("pic", ""));
                        singer.setRichlvl(tmpObj.optString("richlvl", ""));
                        singer.setSingerlvl(tmpObj.optString("singerlvl", ""));
                        // starttm and livestatus are kept as raw strings, empty when absent.
                        singer.setStarttm(tmpObj.optString("starttm", ""));
                        singer.setLivestatus(tmpObj.optString("livestatus", ""));
                        singList.add(singer);
                    }
                }
                SendNotice.SendNotice_Search(RequestStatus.SUCCESS, singList);
            } else {
                SendNotice.SendNotice_Search(RequestStatus.FAILED, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SendNotice.SendNotice_Search(RequestStatus.FAILED, null);
        }
    }

    @Override
    protected void handleError() {
    }

}
