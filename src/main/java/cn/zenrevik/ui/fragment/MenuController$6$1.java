/*
 * A message that, when run, calls the user-info observer's logout callback with true, a success
 * text and 1.
 */
package cn.zenrevik.ui.fragment;

import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.observer.Message2;

class MenuController$6$1 extends Message2 {
    final MenuController$6 outer;

    MenuController$6$1(MenuController$6 outer) {
        this.outer = outer;
    }

    public void call() {
        ((UserInfoMgrObserver2) this.ob).IUserInfoMgrObserver_OnLogout(true, "登出成功", 1);
    }
}
