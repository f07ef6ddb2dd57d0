/*
 * Builds a kick notice from JSON: a numeric type plus the sender and the receiver, each taken from
 * the first object of the "fuser" and "tuser" arrays. IDs are parsed as longs and names are
 * URL-decoded.
 */
package cn.zenrevik.show.ui.room.entity;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class KickMsg {

    public int type;
    public long senderid;
    public String sendername;
    public int senderidentity;

    public long receiverid;
    public String receivername;
    public int receiveridentity;

    public static KickMsg parseJsonToKickMsg(JSONObject data) {
        KickMsg msg = new KickMsg();

        String strType = data.optString("type");
        // optString returns "" for a missing key, and Integer.valueOf("") throws
        // NumberFormatException, so "type" is in practice required.
        msg.type = Integer.valueOf(strType);

        JSONObject sJson = null;

        try {
            // Only the first element of each user array is read; any further entries are ignored.
            sJson = data.getJSONArray("fuser").getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject rJson = null;
        try {
            rJson = data.getJSONArray("tuser").getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        msg.senderid = Long.valueOf(sJson.optString("id"));
        msg.sendername = URLDecoder.decode(sJson.optString("name"));

        msg.receiverid = Long.valueOf(rJson.optString("id"));
        msg.receivername = URLDecoder.decode(rJson.optString("name"));

        return msg;
    }

}
