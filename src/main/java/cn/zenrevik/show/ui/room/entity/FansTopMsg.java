package cn.zenrevik.show.ui.room.entity;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * A user who entered the fans rank of the current show (system message notifyfanstop).
 */
public class FansTopMsg {
    public String userid;
    public String nickname;
    public String onlinestatus;
    public String rid;

    /** Null for a null object. */
    public static FansTopMsg parseJsonToFansTopMsg(JSONObject data) {
        if (data == null) {
            return null;
        }
        FansTopMsg msg = new FansTopMsg();
        msg.userid = data.optString("userid", "");
        msg.nickname = URLDecoder.decode(data.optString("nickname", ""));
        msg.onlinestatus = data.optString("onlinestatus", "1");
        msg.rid = data.optString("rid", null);
        return msg;
    }
}
