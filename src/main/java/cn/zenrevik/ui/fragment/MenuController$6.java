/*
 * Click handler for logging out. Offline, or online but not logged in, it clears the local user
 * info and notifies user-info observers asynchronously. Otherwise it asks the user-info manager to
 * log out with 1. The head picture and name views are cleared in both cases.
 */
package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

class MenuController$6 implements View.OnClickListener {
    final MenuController controller;

    MenuController$6(MenuController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        // The condition reduces to: offline, or not logged in. Only a logged-in user with a
        // network goes through doLogout.
        if (!NetworkStateUtil.isAvailable() || (NetworkStateUtil.isAvailable() && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN)) {
            UserInfo info = UserManager.getUserInfoMgr().getUserInfo();
            // Resets the account in place, setting uid 0, an empty session and NOT_LOGIN, and
            // saves it before observers are told.
            info.setUid(0);
            info.setSessionId("");
            info.setLoginStatus(UserInfo.NOT_LOGIN);
            UserManager.getUserInfoMgr().updateUserInfo(info);
            ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFO, new MenuController$6$1(this));
        } else {
            UserManager.getUserInfoMgr().doLogout(1);
        }
        if (this.controller.mHeadPic != null) {
            this.controller.mHeadPic.setImageBitmap(null);
        }
        if (this.controller.mUname != null) {
            this.controller.mUname.setText("");
        }
    }
}
