package cn.zenrevik.show.ui.room.entity;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * A points change of a user in the room (system message notifyuserpointchange): who, why
 * (pointtype, 1 to 17) and how many points.
 */
public class PointMsg {
    public String userid;
    public String nickname;
    public String pointtype;
    public int change;

    /** Null for a null object. */
    public static PointMsg parseJsonToPointMsg(JSONObject data) {
        if (data == null) {
            return null;
        }
        PointMsg msg = new PointMsg();
        msg.userid = data.optString("userid", "");
        msg.nickname = URLDecoder.decode(data.optString("nickname", ""));
        msg.pointtype = data.optString("pointtype", "0");
        msg.change = data.optInt("change", 0);
        return msg;
    }
}
