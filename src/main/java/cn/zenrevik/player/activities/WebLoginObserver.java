/*
 * Login observer that reports each login result to the page through the JavaScript interface, as 1
 * for success or 0 for failure; nothing is sent while jsInterface is null.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;

class WebLoginObserver extends UserInfoObserverAdapter {
    final WebActivity activity;

    WebLoginObserver(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override // cn.zenrevik.core.listener.music.UserInfoObserverAdapter
    public void IUserInfoMgrObserver_OnLogin(boolean success, String msg, String code) {
        if (this.activity.jsInterface != null) {
            if (success) {
                this.activity.jsInterface.refreshWebLoginMsg("1");
            } else {
                this.activity.jsInterface.refreshWebLoginMsg("0");
            }
        }
    }
}
