/*
 * Holds one public chat message and builds it from a JSON packet in one of two ways.
 * parseJsonToChatMsg reads sender and receiver details packed into underscore-separated strings
 * and returns null when a required key or segment is missing. parseJsonToChatMsgEx reads each
 * field from its own key and falls back to defaults without failing.
 */
package cn.zenrevik.show.ui.room.entity;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息
 */
public class ChatMsg {

    /**
     * 发送者的用户id
     */
    public String senderid;

    /**
     * 发送者的用户名字
     */
    public String sendername;

    /**
     * 发送者的靓号
     */
    public String senderLianghao;

    /**
     * 聊天信息
     */
    public String chatmsg;

    /**
     * 接收者的用户id,如果不存在，则置为空字符串
     */
    public String receiverid;

    /**
     * 接收者的用户名字。如果不存在，则置为空字符串
     */
    public String receivername;

    /**
     * 接收者的靓号。如果不存在，则置为空字符串
     */
    public String receiverLianghao;

    /**
     * 发送者的富豪等级
     */
    public int senderrichlevel;

    /**
     * 接收者的富豪等级
     */
    public int receiverrichlevel;

    public static ChatMsg parseJsonToChatMsg(JSONObject data) {
        ChatMsg chatRes = new ChatMsg();

        String fn, tn;
        try {
            // The keys "fcid", "fn" and "value" are required, so a missing one returns null; "tn"
            // uses optString and becomes an empty string when it is absent.
            chatRes.senderid = data.getString("fcid");
            fn = data.getString("fn");
            tn = data.optString("tn");
            chatRes.chatmsg = data.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();

            // 解析失败就直接扔掉，直接返回null
            return null;
        }

        try {
            String rightStr;
            int index = 0;
            // 跳过前两段，剩余部分为 "靓号_名字"
            index = fn.indexOf("_");
            // For example, fn "12_5_888_Tom" gives level 5, lianghao "888" and name "Tom"; an fn
            // with fewer than two underscores makes indexOf return -1, substring throws, and the
            // result is null.
            String userIdStr = fn.substring(0, index);
            rightStr = fn.substring(index + 1);

            index = rightStr.indexOf("_");
            String levelStr = rightStr.substring(0, index);
            chatRes.senderrichlevel = StringUtils2.toInt(levelStr, 0);
            rightStr = rightStr.substring(index + 1);

            // If the last part has no underscore, senderLianghao and sendername stay null while
            // the rest of the message is kept.
            if (!TextUtils.isEmpty(rightStr)) {
                index = rightStr.indexOf("_");
                if (index >= 0) {
                    chatRes.senderLianghao = rightStr.substring(0, index);
                    chatRes.sendername = rightStr.substring(index + 1);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.e("ChatMsg", "parseJsonToChatMsg error 1");
            // 解析失败就直接扔掉，直接返回null
            return null;
        }

        try {
            String rightStr;
            int index = 0;
            // A message without a receiver gets empty strings instead of nulls for all three
            // receiver fields, and a receiver level of 0.
            if (TextUtils.isEmpty(tn)) {
                chatRes.receiverid = "";
                chatRes.receiverLianghao = "";
                chatRes.receivername = "";
            } else {
                // The receiver string has one more leading segment than the sender's; for example
                // tn "7_x_3_99_Ann" gives id "7", level 3, lianghao "99" and name "Ann".
                index = tn.indexOf("_");
                chatRes.receiverid = tn.substring(0, index);

                rightStr = tn.substring(index + 1);

                index = rightStr.indexOf("_");
                String userIdStr2 = rightStr.substring(0, index);

                rightStr = rightStr.substring(index + 1);

                index = rightStr.indexOf("_");
                String levelStr2 = rightStr.substring(0, index);
                chatRes.receiverrichlevel = StringUtils2.toInt(levelStr2, 0);

                rightStr = rightStr.substring(index + 1);

                if (!TextUtils.isEmpty(rightStr)) {
                    index = rightStr.indexOf("_");
                    if (index >= 0) {
                        chatRes.receiverLianghao = rightStr.substring(0, index);
                        chatRes.receivername = rightStr.substring(index + 1);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.e("ChatMsg", "parseJsonToChatMsg error 2");
            // A malformed receiver string discards the whole message, even if the sender part was
            // parsed.
            chatRes = null;
        }

        return chatRes;
    }

    /**
     * 按字段直接解析，缺失的字段取默认值。
     */
    public static ChatMsg parseJsonToChatMsgEx(JSONObject data) {
        ChatMsg chatRes = new ChatMsg();

        // No exceptions are raised here: ids default to "0" and names to "", and "fn" and "tn" are
        // stored as they are, without splitting, so the rich levels stay 0.
        chatRes.senderid = data.optString("fcid", "0");
        chatRes.sendername = data.optString("fn", "");
        chatRes.senderLianghao = data.optString("frid", "0");

        chatRes.receiverid = data.optString("tcid", "0");
        chatRes.receivername = data.optString("tn", "");
        chatRes.receiverLianghao = data.optString("trid", "0");

        chatRes.chatmsg = data.optString("value", "");

        return chatRes;
    }

}
