/*
 * Message posted by notifyUserInfoChanged. It calls onKSingUserInfoChanged with the stored key on
 * the observer held in ob, which must be a KSingObserver.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.KSingObserver;

class UserInfoChangedTask extends Message2 {
    final KSingPersonalDataFragment fragment;
    final String key;

    UserInfoChangedTask(KSingPersonalDataFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void call() {
        ((KSingObserver) ob).onKSingUserInfoChanged(key);
    }
}
