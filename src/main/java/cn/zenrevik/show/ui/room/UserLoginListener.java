/*
 * Watches login results for the room. A successful login whose user type matches the current
 * user's type clears isInitData and queues a data reload through ObserverManager. A finished sign
 * call, successful or not, only sets needTryAgain on the fragment.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;

class UserLoginListener extends UserInfoObserver {
    final RoomFragment roomFragment;

    UserLoginListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void IUserInfoObserver_onLoginFinish(boolean success, UserPageInfo info) {
        // info must be non-null whenever success is true, because its type is read here.
        if (success && info.getType() == UserManager.getUserMgr().getCurrentUser().getType()) {
            this.roomFragment.isInitData = false;
            ObserverManager.getInstance().asyncRun(new ReloadDataMessage(this));
        }
    }

    @Override
    public void IUserInfoObserver_onSignFinish(boolean success, LoginInfo info, String msg) {
        this.roomFragment.needTryAgain = true;
    }
}
