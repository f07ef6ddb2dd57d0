/*
 * Listener for sing-user info changes. When the nickname changes and the name view exists, it
 * writes the sing nickname into that view, falling back to the account user name if the nickname
 * is empty.
 */
package cn.zenrevik.ui.fragment;

import android.text.TextUtils;

import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.app.core.UserManager;

class MenuController$20 extends KSingRelationshipObserverAdapter {
    final MenuController controller;

    MenuController$20(MenuController controller) {
        this.controller = controller;
    }

    public void onKSingUserInfoChanged(String what) {
        // Any other change key is ignored, as is any change while the name view is absent.
        if (this.controller.mUname != null && "ksing_nickname".equals(what)) {
            String nickname = UserManager.getUserInfoMgr().getUserInfo().getKSingNickName();
            if (TextUtils.isEmpty(nickname)) {
                nickname = UserManager.getUserInfoMgr().getUserInfo().getUserName();
            }
            this.controller.mUname.setText(nickname);
        }
    }
}
