/*
 * Delivers parsed chat events to registered observers. Each method wraps its argument in a
 * Message2 for one observer type and passes it to ObserverManager.asyncNotify; parameters are
 * final because the anonymous classes capture them. Chat, system and signature events go to
 * OBSERVER_CHAT, song status goes to OBSERVER_SELECT_SONG, and plume lists go to
 * OBSERVER_ROOM_INPUT_EVENT.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.ChatMgrObserver;
import cn.zenrevik.observer2.RoomEventObserver;
import cn.zenrevik.observer2.SelectSongObserver;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 聊天相关消息的集合-分发
 */
public final class SendNotice {
	public static void SendNotice_PriMsg(final JSONObject jo) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_CHAT, new Message2<ChatMgrObserver>() {
			public void call() {
				ob.IChatMgrObserver_onPriMsg(jo);
			}
		});
	}

	public static void SendNotice_PubMsg(final JSONObject jo) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_CHAT, new Message2<ChatMgrObserver>() {
			public void call() {
				ob.IChatMgrObserver_onPubMsg(jo);
			}
		});
	}

	public static void SendNotice_SysMsg(final JSONObject jo) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_CHAT, new Message2<ChatMgrObserver>() {
			
			public void call() {
				ob.IChatMgrObserver_onSysMsg(jo);
			}
		});
	}

	public static void SendNotice_onChatSigUpdated() {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_CHAT, new Message2<ChatMgrObserver>() {
			
			public void call() {
				ob.IChatMgrObserver_onChatSigUpdated();
			}
		});
	}

	public static void SendNotice_onSongStatusMsg(final JSONObject jo) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SELECT_SONG, new Message2<SelectSongObserver>() {
			@Override
			public void call() {
				ob.ISelectSongObserver_onSongStatusMsg(jo);
			}
		});
	}
	/**
	 * 收到礼物抱泡
	 */
	public static void sendNotice_PlumesReceiveFinish(final ArrayList plumes){
		// HeartBeatResultHandler uses the same observer type to pass null when a heartbeat lists
		// no gifts. So IRoomEventObserver_Plume receives either this list or null.
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new Message2<RoomEventObserver>() {
			@Override
			public void call() {
				ob.IRoomEventObserver_Plume(plumes);
			}
		});
	}
	

}
