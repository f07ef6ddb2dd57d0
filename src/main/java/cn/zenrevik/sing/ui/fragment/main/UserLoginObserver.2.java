package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;

class UserLoginObserver extends UserInfoObserverAdapter {
    final KSingMainFragment mainFragment;

    UserLoginObserver(final KSingMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean isLogin, final String method, final String returnMsg) {
        if (isLogin) {
            mainFragment.initUserInfo();

            // Resets the retry budget used by FlowerRequestCallback.onError.
            mainFragment.pendingCount = 0;
            if (mainFragment.adapter != null) {
                // Avoids a second concurrent user-info request.
                if (!mainFragment.isFetchingUserInfo) {
                    mainFragment.requestUserInfo();
                }
                mainFragment.adapter.notifyDataSetChanged();
                AppLogger.logFatal("xsp", "KSingMainFragment [IUserInfoMgrObserver_OnLogin] pullToRefresh");
            }
        }
    }

    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean isOut, final String method, int errorCode) {
        // Runs whatever isOut says. The stored flower count is always reset to 0.
        mainFragment.initUserInfo();
        mainFragment.saveFlowerCount(0);
        if (mainFragment.adapter != null) {
            mainFragment.adapter.notifyDataSetChanged();
            AppLogger.logFatal("xsp", "KSingMainFragment [IUserInfoMgrObserver_OnLogout] pullToRefresh");
        }
    }
}
