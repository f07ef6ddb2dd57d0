/*
 * Handles the reply to the chat-signature request. The UTF-8 JSON body is parsed on the calling
 * thread, and when status is 1 a task posted through ObserverManager copies the chatroom address,
 * time, login id, signature and name, and join id and signature into the current room's ChatInfo,
 * then fires SendNotice_onChatSigUpdated. Failed, empty or non-1 replies leave the ChatInfo
 * unchanged and send no notice.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.RoomInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊服务器网络请求结果返回
 * 
 * 
 */
public class ChatSigResultHandler extends BaseResultHandler {

    @Override
    public void parseResult(HttpResponse2 response) {
        // A null response, a non-ok response or one without data is ignored.
        if (response != null && response.isOk() && response.data != null) {
            try {
                String json = new String(response.data, "UTF-8");
                final JSONObject object = new JSONObject(json);

                int status = object.getInt("status");
                if (status == 1) {

                    ObserverManager.getInstance().post(new VersionedMessage() {
                        @Override
                        public void call() {
                            RoomInfo room = UserManager.getRoomInfo().getCurrentRoomInfo();
                            ChatInfo chatInfo = room.getChatInfo();
                            try {
                                // Fields are set one at a time, so a missing key leaves the
                                // earlier ones already applied; the return then skips the update
                                // notice.
                                JSONObject chatroom = object.getJSONObject("chatroom");
                                chatInfo.setIp(chatroom.getString("ip"));
                                chatInfo.setPort(chatroom.getString("port"));
                                chatInfo.setTm(chatroom.getString("tm"));
                                JSONObject channel = chatroom.getJSONObject("channel");
                                JSONObject login = channel.getJSONObject("login");
                                chatInfo.setLogin_id(login.getString("id"));
                                chatInfo.setLogin_sig(login.getString("sig"));
                                String chatname = login.getString("chatname");
                                // The one-argument URLEncoder.encode uses the platform default
                                // charset.
                                chatInfo.setChatname(URLEncoder.encode(chatname));

                                JSONObject join = channel.getJSONObject("join");
                                chatInfo.setJoin_id(join.getString("id"));
                                chatInfo.setJoin_sig(join.getString("sig"));
                                room.setChatInfo(chatInfo);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }

                            // 获取到sig 更新了
                            SendNotice.SendNotice_onChatSigUpdated();
                        }
                    });
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void handleError() {

    }

}
