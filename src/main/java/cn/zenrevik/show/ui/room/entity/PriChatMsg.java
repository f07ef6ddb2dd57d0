/*
 * Builds a private chat message from JSON in one of two ways. parseJsonToPrichatMsg fills in the
 * receiver and the text. parseJsonToPrichatMsg2 fills in the sender and unpacks lianghao and name
 * from an underscore-separated "fn". Both return null only when "value" is missing.
 */
package cn.zenrevik.show.ui.room.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个是数据包实例，从这里得到用户之间聊天的信息。
 */
public class PriChatMsg {
    /**
     * 发送者的用户id
     */
    public String senderid;

    /**
     * 发送者的用户名字
     */
    public String sendername;

    /**
     * 发送者的用户靓号
     */
    public String senderLianghao;

    /**
     * 聊天信息
     */
    public String chatmsg;

    public String receiverid;
    public String receivername;

    /**
     * 发送者的富豪等级
     */
    public int senderrichlevel;

    /**
     * 接收者的富豪等级
     */
    public int receiverrichlevel;

    public static PriChatMsg parseJsonToPrichatMsg(JSONObject data) {
        PriChatMsg chatRes = new PriChatMsg();
        try {

            // Only "value" is read with getString, so it is the sole key whose absence makes the
            // result null; missing receiver keys become empty strings.
            chatRes.receiverid = data.optString("tocid");
            chatRes.receivername = data.optString("tn");
            chatRes.chatmsg = data.getString("value");
        } catch (JSONException e) {
            return null;
        }

        return chatRes;
    }

    public static PriChatMsg parseJsonToPrichatMsg2(JSONObject data) {
        PriChatMsg chatRes = new PriChatMsg();
        try {

            chatRes.senderid = data.optString("fcid");
            String fn = data.optString("fn");

            String nicknameStr = "";
            // 跳过前两段，剩余部分为 "靓号_名字"
            int index;
            // Unlike ChatMsg, a missing first underscore keeps the whole string instead of
            // failing, so no IndexOutOfBoundsException can occur here.
            index = fn.indexOf("_");
            if (index >= 0) {
                nicknameStr = fn.substring(index + 1);
            } else {
                nicknameStr = fn;
            }

            // For example, "12_5_888_Tom" sets lianghao "888" and name "Tom"; "Tom" or "12_5"
            // leaves both null but still returns the message. senderrichlevel is never set by this
            // parser.
            index = nicknameStr.indexOf("_");
            if (index >= 0) {
                nicknameStr = nicknameStr.substring(index + 1);

                if (!TextUtils.isEmpty(nicknameStr)) {
                    index = nicknameStr.indexOf("_");
                    if (index >= 0) {
                        chatRes.senderLianghao = nicknameStr.substring(0, index);
                        chatRes.sendername = nicknameStr.substring(index + 1);
                    }
                }
            }

            chatRes.chatmsg = data.getString("value");

        } catch (JSONException e) {
            chatRes = null;
        }

        return chatRes;
    }
}
