package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IKSingUserInfoMgrObserver;

/**
 * Passes the changed-field key to the observer when the message manager runs this caller.
 */
class UserInfoChangedTask extends MessageManager.Caller<IKSingUserInfoMgrObserver> {

    final KSingPersonalDataFragment fragment;
    final String key;

    UserInfoChangedTask(KSingPersonalDataFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void call() {
        ob.onKSingUserInfoChanged(key);
    }
}
