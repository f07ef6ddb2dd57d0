package cn.zenrevik.base.utils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.VersionedMessage;

/**
 * Message whose call asks UserManager's mobile ad manager to request the search game list
 * asynchronously.
 */
final class SearchGameListTask extends VersionedMessage {
    @Override
    public void call() {
        UserManager.getMobileAdMgr().asyncRequestSearchGameList();
    }
}
