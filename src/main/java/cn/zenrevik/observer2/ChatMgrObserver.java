/*
 * Declares one signal callback with no arguments and three message callbacks, each of which
 * receives the message as an org.json JSONObject.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

import org.json.JSONObject;

public interface ChatMgrObserver extends Observer {
	void IChatMgrObserver_onChatSigUpdated();
	void IChatMgrObserver_onPubMsg(JSONObject message);
	void IChatMgrObserver_onPriMsg(JSONObject message);
	void IChatMgrObserver_onSysMsg(JSONObject message);
}
