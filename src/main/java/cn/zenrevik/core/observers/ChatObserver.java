package cn.zenrevik.core.observers;

import org.json.JSONObject;

import cn.zenrevik.observer.Observer;

/**
 * A chat message written in the room, of the given type, handed to the chat list; sent to
 * OBSERVER_CHAT.
 */
public interface ChatObserver extends Observer {
    void ChatObserver_SetPubMessage(int type, JSONObject message);
}
