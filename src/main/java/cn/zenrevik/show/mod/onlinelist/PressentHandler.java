/*
 * Parses the room gift list response into SingerGiftInfo entries and reports the result through
 * SendNotice_Pressent, with a null message in every case. The raw body is logged before parsing. A
 * status other than 1 reports FAILED, and an absent or empty giftlist reports SUCCESS with a null
 * list.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.show.base.bean.SingerGiftInfo;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PressentHandler extends BaseHandle {
    @Override
    public void parseResult(HttpResponse2 result) {

        if (result == null || !result.isOk() || result.data == null) {
            SendNotice.SendNotice_Pressent(RequestStatus.FAILED, null, null);
            return;
        }
        String str;
        try {
            str = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            SendNotice.SendNotice_Pressent(RequestStatus.FAILED, null, null);
            return;
        }
        AppLogger.logDebugToFile("show", "pressent gift return="
                + str);
        JSONObject content;
        // Exception rather than JSONException is caught. A sender with malformed percent escapes
        // makes URLDecoder.decode throw IllegalArgumentException, and that also ends as FAILED.
        try {
            content = new JSONObject(str);
            if (content.optString("status", "").equals("1")) {
                JSONArray giftArray = content.optJSONArray("giftlist");
                if (giftArray != null && giftArray.length() > 0) {
                    ArrayList<SingerGiftInfo> list = new ArrayList<SingerGiftInfo>();
                    for (int i = 0; i < giftArray.length(); i++) {
                        SingerGiftInfo singerGiftInfo = new SingerGiftInfo();
                        // Each gift element is parsed from its string form; cnt, id, tm and
                        // onlinestatus are kept as strings, empty when absent.
                        String gStr = giftArray.optString(i);
                        JSONObject gObj = new JSONObject(gStr);

                        singerGiftInfo.setCount(gObj.optString("cnt", ""));
                        singerGiftInfo.setGiftId(gObj.optString("id", ""));
                        // The sender name arrives URL-encoded. Decoding turns %XX escapes into
                        // characters and + into a space, so a%20b+c becomes "a b c". The
                        // one-argument decode uses the platform's default charset.
                        singerGiftInfo.setSender(URLDecoder.decode(gObj
                                .optString("sender", "")));
                        singerGiftInfo.setTm(gObj.optString("tm", ""));
                        singerGiftInfo.setOnlinestatus(gObj.optString(
                                "onlinestatus", ""));

                        list.add(singerGiftInfo);
                    }
                    SendNotice.SendNotice_Pressent(RequestStatus.SUCCESS, list,
                            null);
                } else {
                    SendNotice.SendNotice_Pressent(RequestStatus.SUCCESS, null,
                            null);
                }
            } else {
                SendNotice.SendNotice_Pressent(RequestStatus.FAILED, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SendNotice.SendNotice_Pressent(RequestStatus.FAILED, null, null);
        }

    }

    @Override
    protected void handleError() {
    }

}
