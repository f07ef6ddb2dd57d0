package cn.zenrevik.ui.fragment;

import android.text.TextUtils;

import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.app.core.UserManager;

class MenuController$20 extends KSingRelationshipObserverAdapter {
    final MenuController this$0;

    MenuController$20(MenuController this$0) {
        this.this$0 = this$0;
    }

    /**
     * Only nickname changes update the label, and only once mUname exists. An empty KSing nickname
     * falls back to the account user name.
     */
    public void onKSingUserInfoChanged(String what) {
        if (this.this$0.mUname != null && "ksing_nickname".equals(what)) {
            String nickname = UserManager.getUserInfoMgr().getUserInfo().getKSingNickName();
            if (TextUtils.isEmpty(nickname)) {
                nickname = UserManager.getUserInfoMgr().getUserInfo().getUserName();
            }
            this.this$0.mUname.setText(nickname);
        }
    }
}
