package cn.zenrevik.sing.mod.message;

import cn.zenrevik.app.core.Lifecycle;

/**
 * The karaoke message centre. Results arrive through ObserverType.OBSERVER_MSGCENTER
 * (KSingMsgObserver).
 */
public interface IMsgCenterMgr extends Lifecycle {

    /** Asks the server how many messages the user has not read yet. */
    void checkLastNewMsgNum(int uid);

    /** Clears all messages of one type. */
    void clearMsg(int uid, int msgType);

    /** Deletes one read message of a type from the list. */
    void markMsgRead(int uid, int msgType, int msgId);
}
