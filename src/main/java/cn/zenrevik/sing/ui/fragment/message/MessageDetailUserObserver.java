/*
 * Login observer for the detail list; its login and logout callbacks only pass the event to the
 * UserInfoObserverAdapter base and add no handling of their own.
 */
package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;

class MessageDetailUserObserver extends UserInfoObserverAdapter {

    final MessageDetailListFragment fragment;
    MessageDetailUserObserver(MessageDetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String msg,
            String psrc) {
        super.IUserInfoMgrObserver_OnLogin(isSuccess, msg, psrc);

    }

    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String msg,
            int status) {
        super.IUserInfoMgrObserver_OnLogout(isSuccess, msg, status);
    }
}
