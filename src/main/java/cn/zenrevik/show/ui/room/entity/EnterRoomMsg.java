/*
 * Builds a user-entered-room notice from JSON and needs every key to be present: one missing key
 * makes the parser return null. The nickname is URL-decoded and the rich level is read from a
 * string.
 */
package cn.zenrevik.show.ui.room.entity;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterRoomMsg {

    public String nickname;
    public int richlevel;

    public String lianghao;

    public String guardid;
    public String userid;

    public String identity;   // 用户身份
    public String onlinestatus;  // 用户在线状态
    public String platform;

    public static EnterRoomMsg parseJsonToEnterMsg(JSONObject data) {
        EnterRoomMsg msg = new EnterRoomMsg();

        try {
            String nickname = data.getString("nickname");

            // The nickname arrives URL-encoded, and this single-argument decode uses the
            // platform's default charset.
            msg.nickname = URLDecoder.decode(nickname);

            String gradstr = data.getString("richlvl");

            // Only an empty string maps to level 0; any other value is parsed as a decimal
            // integer.
            if (!"".equals(gradstr)) {
                msg.richlevel = Integer.valueOf(gradstr);
            } else {
                msg.richlevel = 0;
            }

            String sid = data.getString("id");
            msg.userid = sid;

            String sRid = data.getString("rid");
            msg.lianghao = sRid;

            String guardid = data.getString("guardid");
            msg.guardid = guardid;

            String identity = data.getString("identity");
            msg.identity = identity;

            String onlinestatus = data.getString("onlinestatus");
            msg.onlinestatus = onlinestatus;

            String platform = data.getString("platform");
            msg.platform = platform;

        } catch (JSONException e) {
            e.printStackTrace();
            // 解析失败就直接扔掉，直接返回null
            return null;
        }

        return msg;
    }

}
