/*
 * Keeps the flower list in step with login state. A login, successful or not, shows the loading
 * dialog and reloads. A logout calls setUserInfo(null), which picks the login prompt or the
 * unranked row according to the login status at that moment. Status changes are ignored.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.sing.bean.KSingFlowerListUser;

/**
 * 监听用户状态。如用户登录、退登。
 */
class UserStatusObserver implements UserInfoMgrObserver2 {
   final KSingFlowerListFragment fragment;

   UserStatusObserver(KSingFlowerListFragment fragment) {
      this.fragment = fragment;
   }

   public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String identity, String type) {
       this.fragment.showLoadingDialog();
       this.fragment.reload();
   }

   public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String identity, int type) {
       this.fragment.setUserInfo((KSingFlowerListUser)null);
   }

   public void IUserInfoMgrObserver_OnUserStatusChange(boolean isLogin, String identity) {
   }
}
