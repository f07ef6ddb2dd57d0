package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.core.observers.IUserInfoMgrObserver;

/**
 * 监听用户状态。如用户登录、退登。
 */
class UserStatusObserver implements IUserInfoMgrObserver {
  final KSingFlowerListFragment fragment;

  UserStatusObserver(KSingFlowerListFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Login reloads the user's ranking row behind a loading dialog.
   */
  @Override
  public void IUserInfoMgrObserver_OnLogin(boolean b, String s, String s1) {
    fragment.showLoadingDialog();
    fragment.refreshUserInfo();
  }

  /**
   * Logout needs no request. With null and a login status of none, setUserInfo shows the
   * logged-out prompt.
   */
  @Override
  public void IUserInfoMgrObserver_OnLogout(boolean b, String s, int i) {
    fragment.setUserInfo(null);
  }

  @Override
  public void IUserInfoMgrObserver_OnReg(boolean b, String s, String s1) {
  }

  @Override
  public void IUserInfoMgrObserver_OnSendRegSms(boolean b, String s, String s1) {
  }

  @Override
  public void IUserInfoMgrObserver_OnUserStatusChange(boolean b, String s) {
  }

  @Override
  public void IUserInfoMgrObserver_updateUserInfo(boolean b, String s, String s1) {
  }

}
