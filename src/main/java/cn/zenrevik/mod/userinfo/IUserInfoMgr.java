/*
 * Contract for the current user's manager, a Lifecycle component. It covers login by account,
 * third-party login and auto-login, logout, online and offline mode, and profile and photo
 * updates. It also covers gifts, the review state, and the VIP and package records, which are
 * split into play and download lists. Many methods return void, so their outcome is not returned
 * to the caller. Getters expose the state held by the implementation.
 */
package cn.zenrevik.mod.userinfo;

import android.graphics.Bitmap;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.util.List;

/**
 * The current user: login, logout, auto-login, online state, profile and VIP package info.
 */
public interface IUserInfoMgr extends Lifecycle {
    boolean isLogin();
    void outLogin();
    void getMyInfo();
    void getUserInfo(String userId);
    void getUserInfoMusic();
    UserInfo getUserInfo();
    void updateUserInfo(UserInfo currentUserInfo);
    void sendGift(String tid, String gid, String count, String type);
    /**
     * VipMgrImpl reads the package type, status, days and points from the VipInfo returned here,
     * and treats null as having no package.
     */
    VipInfo getVipInfo();
    void setVipInfo(VipInfo vipInfo);
    void getUserPhotoInfo(String usr);
    void updateNickName(String usr);
    void updateUserHeaderImage(Bitmap bm);
    void statusShenHe(String fid, String from);
    void toastServerBack(Bitmap bm, String url);
    void updateOnlineStatus(boolean online);
    void setCurrentUserPageInfo(UserPageInfo userPageInfo);
    UserPageInfo getCurrentUserPageInfo();
    void setCurrentUserSingerInfo(UserPageInfo userSingerInfo);
    UserPageInfo getCurrentUserSingerInfo();
    void doLogin(UserInfo user);
    void do3rdPartyLogin(LoginInfo info);
    void do3rdPartyLogin(UserInfo sigininfo, int type);
    void doLogout(int type);
    void setAutoLogin(int isAutoLogin);
    int getIsAutoLogin();
    void autoLogin();
    void loginPN(String username, String password);
    void changeToOnLineLogin();
    void changeToOffLineLogin();
    void doAutoLogin();
    void doAutoLoginButNoLoginNotify();
    void setLoginType(String loginType);
    String getLoginType();
    /**
     * VipMgrImpl compares this value with UserInfo.LOGIN to decide whether a user counts as logged
     * in.
     */
    int getLoginStatus();
    int getCurrentUserId();
    LoginInfo getCurrentUser();
    /**
     * The package lists are raw List types, so their element types are not checked at compile
     * time. VipMgrImpl.setAllUserPackageInfo passes its list straight to this method.
     */
    void setAllUserPackageInfo(List packageInfos);
    void setAllPlayUserPackageInfo(List packageInfos);
    void setAllDownloadUserPackageInfo(List packageInfos);
    List getAllPlayPackageInfo();
    List getAllDownloadPackageInfo();
    VipUserInfo getCurPlayPackageUserInfo(String package_name);
    VipUserInfo getCurDownloadPackageUserInfo(String package_name);
    VipUserInfo getCurRealVipUserInfo();
    VipUserInfo getCurDownloadRealVipUserInfo();
    VipUserInfo getCurPlayRealVipUserInfo();
    int getOnLineStatus();
    void signByUnamePwd(String username, String pwd);
    void doSignCheck(UserInfo userinfo, int type);
}
