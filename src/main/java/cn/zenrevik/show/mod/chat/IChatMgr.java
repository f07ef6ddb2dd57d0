package cn.zenrevik.show.mod.chat;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.show.base.bean.ChatInfo;

/**
 * Chat connection manager tied to the app lifecycle.
 */
public interface IChatMgr extends Lifecycle {
	void closeServer();
	void connectServer(ChatInfo chatInfo);
	boolean sendPriMsg(final ChatInfo info, final String user, final String ucid, final String msg);
	boolean sendPubMsg(final ChatInfo info, final String user, final String msg);
	/** Asks the chat server for the system messages of the room rid. */
	void subSysMsg(String rid);
}
