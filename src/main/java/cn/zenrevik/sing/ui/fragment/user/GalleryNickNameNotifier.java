/*
 * Message that, when dispatched, gives the new nickname to its observer through
 * onKSingUserInfoChanged. The ob field comes from Message2 and must be a KSingObserver for the
 * cast to work.
 */
package cn.zenrevik.sing.ui.fragment.user;

import cn.zenrevik.observer2.KSingObserver;
import cn.zenrevik.observer.Message2;

class GalleryNickNameNotifier extends Message2 {

    final KSingGalleryFragment fragment;

    final String nickName;

    GalleryNickNameNotifier(KSingGalleryFragment fragment, String nickName) {
        this.fragment = fragment;
        this.nickName = nickName;
    }

    @Override
    public void call() {
        ((KSingObserver) ob).onKSingUserInfoChanged(nickName);
    }
}
