/*
 * Builds a gift-sent notice from JSON, filling in missing keys with defaults. The notice is
 * checked against the current room's singer: a missing receiver id becomes the singer's id, and a
 * receiver that is the singer gets a fixed display name. The gift name is looked up in the room
 * manager's gift table.
 */
package cn.zenrevik.show.ui.room.entity;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.UserInfo;

import java.net.URLDecoder;

import org.json.JSONObject;

public class GiftSendMsg {
    /**
     * 发送者的用户id
     */
    public long senderid;

    /**
     * 发送者的用户名字
     */
    public String sendername;

    /**
     * 接收者的用户id
     */
    public long receiverid;

    /**
     * 接收者的用户名字
     */
    public String receivername;

    /**
     * 礼物id
     */
    public int giftid;

    /**
     * 礼物名字
     */
    public String giftname;

    /**
     * 礼物数量
     */
    public int num;

    public int senderrichlevel;
    public String receiverrichlevel;
    public String senderOnlinestatus;
    public String receiverOnlinestatus;

    public static GiftSendMsg parseJsonToGiftMsg(JSONObject data) {
        GiftSendMsg giftRes = new GiftSendMsg();

        // Reading the current room's singer first means this parser needs an active room; both the
        // receiver default and the singer check below depend on it.
        final UserInfo targetInfo = UserManager.getRoomManager().getCurrentRoomInfo().getSingerInfo();

        String giftId = data.optString("gid", "");
        String senderLiangghao = data.optString("frid", "");
        String receiverLianghao = data.optString("trid", "");
        giftRes.senderid = Long.valueOf(data.optString("fid", "0"));
        giftRes.sendername = URLDecoder.decode(data.optString("fn", ""));
        giftRes.senderOnlinestatus = data.optString("fonlinestatus", "1");
        String str = data.optString("tid", "");
        if ("".equals(str)) {
            // 未指定接收者时默认为当前房间主播
            giftRes.receiverid = Long.valueOf(targetInfo.getId());
        } else {
            giftRes.receiverid = Long.valueOf(str);
        }
        giftRes.receivername = URLDecoder.decode(data.optString("tn", ""));
        giftRes.giftid = Integer.valueOf(data.optString("gid", "999999"));
        giftRes.num = Integer.valueOf(data.optString("cnt", "1"));

        // Compares the raw "tid" text: when tid was absent, str is "", so the decoded "tn" name is
        // kept even though receiverid was set to the singer's id.
        if (!str.equals(targetInfo.getId())) {
        } else {
            giftRes.receivername = "主播";
        }

        try {
            // If "gid" is missing or not numeric, the exception is swallowed and giftname stays
            // null; an id that parses but isn't in the gift table gets the generic name instead.
            int giftid = Integer.valueOf(giftId);
            GifInfo giftInfo = UserManager.getRoomManager().getGiftById(giftid);
            if (giftInfo != null) {
                giftRes.giftname = giftInfo.getName();
            } else {
                giftRes.giftname = "礼物";
            }
        } catch (Throwable e) {
        }

        return giftRes;
    }
}
