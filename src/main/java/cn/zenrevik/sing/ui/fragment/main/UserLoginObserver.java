/*
 * Keeps the header section in step with login and logout, asking for fresh user info after a
 * successful login.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;

class UserLoginObserver extends UserInfoObserverAdapter {
    final KSingMainFragment mainFragment;

    UserLoginObserver(KSingMainFragment fragment) {
        mainFragment = fragment;
    }
    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean success, String errorType, String msgRet) {
        if (success) {
            mainFragment.initUserInfo();
            // A new login starts with the full three retries for failed user-info requests.
            mainFragment.pendingCount= 0;
            if (mainFragment.mAdapter!= null)
            {
                // No request is sent before createView has built the adapter. Until then only the
                // section is updated.
                if (!mainFragment.isFetchingUserInfo)
                {
                    mainFragment.requestUserInfo();
                }
                mainFragment.mAdapter.notifyDataSetChanged();
                LogMgr.e("xsp", "KSingMainFragment [IUserInfoMgrObserver_OnLogin] pullToRefresh");
            }
        }
    }
    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean success, String errorType, int reason) {
        // initUserInfo zeroes the section's counts, and a total of 0 is written onto the current
        // user info.
        mainFragment.initUserInfo();
        mainFragment.saveFlowerCount(0);
        if (mainFragment.mAdapter!= null){
            mainFragment.mAdapter.notifyDataSetChanged();
            LogMgr.e("xsp", "KSingMainFragment [IUserInfoMgrObserver_OnLogout] pullToRefresh");
        }
    }
}
