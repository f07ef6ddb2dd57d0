/*
 * Receives chat-server events and applies them to the RoomFragment it was built with. System
 * messages update the audience count, the singer's flower counters, the gift animation, kick and
 * mute state, song-request charges and the live start/stop display. Public and private messages go
 * to the matching chat fragment, and the input's own echoes are routed by type. Every callback
 * reads that fragment's views and mCurrentRoomInfo, so they must already exist before events
 * arrive. A change of chat signature makes the fragment set up chat again.
 */
package cn.zenrevik.show.ui.room;

import android.content.Intent;
import android.text.TextUtils;

import android.view.View;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.observers.ChatObserver;
import cn.zenrevik.observer2.ChatMgrObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.room.entity.KickMsg;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatMgrListener implements ChatMgrObserver, ChatObserver {
    /**
     * Fragment whose views, room info and chat fragments every callback reads and writes.
     */
    final RoomFragment roomFragment;

    ChatMgrListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void IChatMgrObserver_onSysMsg(JSONObject js) {
        // A message without cmd, or with an empty one, is ignored entirely.
        String cmd = js.optString("cmd", "");
        if (!TextUtils.isEmpty(cmd)) {
            int coinnum;
            String gid;
            if (cmd.equalsIgnoreCase("notifyusercnt")) {
                // Only the label changes; cnt is shown exactly as received, so a missing cnt
                // leaves nothing between the brackets.
                this.roomFragment.audienceText.setText("观众（" + js.optString("cnt", "") + "）");
            } else if (cmd.equalsIgnoreCase("notifyenter") || cmd.equalsIgnoreCase("notifyaffiche") || cmd.equalsIgnoreCase("notifygift") || cmd.equalsIgnoreCase("notifyselectedsong") || cmd.equalsIgnoreCase("notifykick") || cmd.equalsIgnoreCase("notifyuserpointchange") || cmd.equalsIgnoreCase("notifyfanstop")) {
                // These seven commands all end up in the public chat. The branches below only add
                // side effects first, except that a type 1 kick and an empty song list return
                // before the chat item is added.
                if (cmd.equalsIgnoreCase("notifygift")) {
                    gid = js.optString("gid", "");
                    String giftcnt = js.optString("cnt", "");
                    String siner = js.optString("tid", "");
                    UserInfo userInfo;
                    // Gift 60 sent to the current singer adds cnt to the singer's flower count.
                    // For example, a stored 10 plus cnt "5" gives 15, which is written to the
                    // model as a string and to the label. cnt must parse as an integer, or
                    // Integer.valueOf throws NumberFormatException.
                    if (gid.equals("60") && Integer.valueOf(giftcnt).intValue() > 0 && siner.equals(this.roomFragment.mCurrentRoomInfo.getSingerInfo().getId())) {
                        coinnum = this.roomFragment.mCurrentRoomInfo.getSingerInfo().getFlowergiftcnt() + Integer.valueOf(giftcnt).intValue();
                        userInfo = this.roomFragment.mCurrentRoomInfo.getSingerInfo();
                        userInfo.setFlowergiftcnt(String.valueOf(coinnum));
                        this.roomFragment.tv_normal_yumao_num.setText(String.valueOf(coinnum));
                    } else if (gid.equals("91") && Integer.valueOf(giftcnt).intValue() > 0 && siner.equals(this.roomFragment.mCurrentRoomInfo.getSingerInfo().getId())) {
                        // Gift 91 to the current singer works the same way, against the golden
                        // flower count and its label.
                        coinnum = this.roomFragment.mCurrentRoomInfo.getSingerInfo().getGoldflowergiftcnt() + Integer.valueOf(giftcnt).intValue();
                        userInfo = this.roomFragment.mCurrentRoomInfo.getSingerInfo();
                        userInfo.setGoldflowergiftcnt(String.valueOf(coinnum));
                        this.roomFragment.tv_golden_yumao_num.setText(String.valueOf(coinnum));
                    } else if ((!gid.equals("60") || !gid.equals("91")) && Integer.valueOf(js.optString("coin")).intValue() >= 500) {
                        // Reached when coin parses to at least 500; the animation container is
                        // made visible before showGiftAnim gets the message.
                        this.roomFragment.contentView.findViewById(R.id.room_gift_animation_content).setVisibility(View.VISIBLE);
                        this.roomFragment.showGiftAnim(js);
                    }
                } else if (cmd.equalsIgnoreCase("notifykick")) {
                    // The kick only matters when receivername equals the current user's nickname.
                    // Type 1 closes the activity and exits the app, type 2 sets speakForbidden to
                    // "1", type 4 sets it back to "0", and other types change nothing.
                    KickMsg kickMsg = KickMsg.parseJsonToKickMsg(js);
                    UserPageInfo current = UserManager.getUserMgr().getCurrentUser();
                    String nickName = current.getNickname();
                    if (kickMsg.type == 1 && kickMsg.receivername.equals(nickName)) {
                        this.roomFragment.getActivity().finish();
                        // Returning here skips adding the message to the chat.
                        App.exitApp();
                        return;
                    } else if (kickMsg.type == 2 && kickMsg.receivername.equals(nickName)) {
                        current.setSpeakForbidden("1");
                    } else if (kickMsg.type == 4 && kickMsg.receivername.equals(nickName)) {
                        current.setSpeakForbidden("0");
                    }
                } else if (cmd.equalsIgnoreCase("notifyselectedsong")) {
                    JSONArray songsjs = js.optJSONArray("song");
                    // A missing or empty song array returns early, so this message is not added to
                    // the chat either.
                    if (songsjs == null || songsjs.length() == 0) {
                        return;
                    }
                    // Only the first song in the array is examined.
                    Song song = Song.selectSongFromJs(songsjs.optJSONObject(0));
                    // Falls back to the account name when the nickname is empty, so the fansName
                    // comparison below still has a value to match.
                    String name = UserManager.getUserMgr().getCurrentUser().getNickname();
                    if (TextUtils.isEmpty(name)) {
                        name = UserManager.getUserMgr().getCurrentUser().getName();
                    }
                    // the current user's song request was accepted: refresh the user and charge the coins locally
                    if ("2".equals(song.status) && !TextUtils.isEmpty(song.fansName) && song.fansName.equals(name)) {
                        // Requests a fresh profile for the current user, then broadcasts
                        // getcoinresult "1" on the RoomFragment.getcoin action before adjusting
                        // the cached balance.
                        UserManager.getUserInfoMgr().getUserInfo(UserManager.getUserMgr().getCurrentUser().getId());
                        Intent intent = new Intent("cn.zenrevik.show.ui.room.RoomFragment.getcoin");
                        intent.putExtra("getcoinresult", "1");
                        MainActivity.getInstance().sendBroadcast(intent);
                        UserPageInfo userPageInfo = UserManager.getUserMgr().getCurrentUser();
                        // Coin is stored as a string, so it is parsed, reduced by 1500 and turned
                        // back into a string. For example, "2000" becomes "500". A non-numeric
                        // value throws NumberFormatException.
                        userPageInfo.setCoin((Integer.valueOf(userPageInfo.getCoin()).intValue() - 1500) + "");
                        AppLogger.logDebugToFile("show", "set coin=" + userPageInfo.getCoin());
                        // Writes the changed profile back so later reads of the current user see
                        // the new balance.
                        UserManager.getUserMgr().setCurrentUserInfo(userPageInfo);
                    }
                }
                this.roomFragment.pubChatFragment.addChatItem(js);
            } else if (cmd.equalsIgnoreCase("notifydj")) {
                // type defaults to "1", so a notifydj without type shows the started state. "2"
                // shows the stopped state, and any other value does nothing.
                gid = js.optString("type", "1");
                if ("2".equals(gid)) {
                    this.roomFragment.showStopped();
                } else if ("1".equals(gid)) {
                    this.roomFragment.showStarted();
                }
            }
        }
    }

    @Override
    public void IChatMgrObserver_onPubMsg(JSONObject js) {
        // Page 0 is the public chat, so the bubble is visible only while another page is showing.
        if (this.roomFragment.pagerView.getCurrentItem() == 0) {
            this.roomFragment.pubchatBubble.setVisibility(View.GONE);
        } else {
            this.roomFragment.pubchatBubble.setVisibility(View.VISIBLE);
        }
        this.roomFragment.pubChatFragment.addChatItem(js);
    }

    @Override
    public void IChatMgrObserver_onPriMsg(JSONObject js) {
        // Page 1 holds the private chat; while another page is showing, chatCunt is made visible.
        // Nothing here hides it again.
        if (this.roomFragment.pagerView.getCurrentItem() != 1) {
            this.roomFragment.chatCunt.setVisibility(View.VISIBLE);
        }
        this.roomFragment.priChatFragment.addChatItem(js);
    }

    /** A message the user wrote (the input's echo): type 3, a private one, goes to the private chat. */
    @Override
    public void ChatObserver_SetPubMessage(int type, JSONObject js) {
        (type == 3 ? this.roomFragment.priChatFragment : this.roomFragment.pubChatFragment).addChatItem(js);
    }

    @Override
    public void IChatMgrObserver_onChatSigUpdated() {
        // Rebuilds the fragment's chat setup after the chat signature changes.
        this.roomFragment.initChat();
    }
}
