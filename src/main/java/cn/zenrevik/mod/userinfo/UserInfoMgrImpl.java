/*
 * Tracks the signed-in account and drives its login, logout and profile requests. The current
 * account lives in one UserInfo, and two UserPageInfo fields hold the fetched profiles. Login and
 * logout build a query for the chosen mode, encrypt it behind a URL prefix and run it on the NET
 * thread. Profile, photo, nickname, avatar and audit requests each run only while their own task
 * field is null, and the matching observer callback clears that field when the request finishes.
 * init must attach the three observers before any of these callbacks, or the login and network
 * reactions, can take effect.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.utils.crypto.CryptoUtils;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.userinfo.UpdateNickNameHandler;
import cn.zenrevik.show.mod.userinfo.UserInfoHandle;
import cn.zenrevik.show.mod.userinfo.UserInfoMusicHandle;
import cn.zenrevik.show.mod.userinfo.UserPhotoInfoHandle;
import cn.zenrevik.show.mod.userinfo.UserinfoThread;
import cn.zenrevik.sing.bean.KSingUploaderInfo;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.UIUtils;

import java.net.URLEncoder;
import java.util.List;

public class UserInfoMgrImpl implements IUserInfoMgr {
    private static final String TAG = "UserInfoMgrImpl";
    /**
     * If this is non-null when a new login starts, loginCloud cancels it and clears it before
     * building the request; the same value is handed to every UserThread it starts.
     */
    private HttpClient2 loginSession;
    /**
     * logoutCloud cancels and clears this when it is non-null, before it builds the logout
     * request.
     */
    private HttpClient2 logoutSession;
    private HttpClient2 signSession;
    /**
     * Package-private. It is set from onMyInfoFinish through setCurrentUserPageInfo, cleared on
     * logout, and given the new online status by onUpdateOnlineStatusFinish.
     */
    UserPageInfo userPageInfo = null;
    /**
     * Filled from onGetUserInfoFinish with the profile fetched by getUserInfo(String), and cleared
     * on logout.
     */
    private UserPageInfo userSingerInfo = null;
    /**
     * Only stored and returned by setAutoLogin and getIsAutoLogin; nothing else here reads it.
     */
    private int isAutoLogin = 0;
    /**
     * Created on first use by startScreenProtect and then reused; endScreenProtect cancels it when
     * a login result arrives.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Registered on OBSERVER_USERINFO by init. It reacts to login and logout results sent by
     * loginCloud and logoutCloud.
     */
    private UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String msg, String url) {
            // The dialog goes away before success is checked. A third-party login that opened it
            // is therefore closed on failure too.
            UserInfoMgrImpl.this.endScreenProtect();
            if (isSuccess) {
                AppLogger.logDebugToFile("show", "start show login");
                // These calls go through the manager UserManager hands out rather than through
                // this instance directly. The own-profile request finishes in
                // myInfoObserver.onMyInfoFinish.
                UserManager.getShowUserInfoMgr().getUserInfoMusic();
                int id = UserManager.getUserInfoMgr().getCurrentUserId();
                // getCurrentUserId gives 0 unless the status is logged in or offline, so no singer
                // profile is fetched for an anonymous user.
                if (id != 0) {
                    UserManager.getShowUserInfoMgr().getUserInfo(String.valueOf(id));
                }
                VipInfo vipUserInfo = UserManager.getUserInfoMgr().getVipInfo();
                // All four tests must pass: VIP info present, the local_vip_on config flag set
                // (default false), type of at least 0, and status below 15000. getVipInfo in this
                // class fills in a type -1 VipInfo when none is set, and the type test rejects it.
                if (vipUserInfo != null && ConfigManager.getBoolean("", "local_vip_on", false) && vipUserInfo.getType() >= 0 && vipUserInfo.getStatus() < 15000) {
                    UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                    int status = vipUserInfo.getStatus();
                    // A positive status, for example 5, shows the pay dialog unless the
                    // show_vip_expire flag is true.
                    if (status > 0 && !ConfigManager.getBoolean("", "show_vip_expire", false)) {
                        UIUtils.showPayForVipDialog(MainActivity.getInstance(), userInfo, status);
                    }
                    // Status 0 or -1 shows the dialog unless show_vip_expire_later is true. Any
                    // other negative status, such as -3, shows nothing.
                    if ((status == 0 || status == -1) && !ConfigManager.getBoolean("", "show_vip_expire_later", false)) {
                        UIUtils.showPayForVipDialog(MainActivity.getInstance(), userInfo, status);
                    }
                }

            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String msg, int type) {
            AppLogger.logDebugToFile("show", "logout set null");
            // Both cached profiles are dropped so the next account does not see the previous one's
            // page.
            UserManager.getShowUserInfoMgr().setCurrentUserPageInfo(null);
            UserManager.getShowUserInfoMgr().setCurrentUserSingerInfo(null);
        }
    };
    /**
     * Registered on OBSERVER_APP by init. It maps connectivity changes onto the user's online
     * state.
     */
    private AppObserver2 appObserver = new AppObserver2() {
        @Override
        public final void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifiConnect) {
            if (isConnected) {
                // Any connection calls changeToOnLineLogin, which decides by login status whether
                // to just mark the user online or log in again silently.
                UserInfoMgrImpl.this.changeToOnLineLogin();
            } else {
                // Losing the network marks the user offline only if some login state exists, which
                // includes the offline status.
                if (UserInfoMgrImpl.this.getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                    UserInfoMgrImpl.this.changeToOffLineLogin();
                }
            }
        }
    };
    /**
     * Registered on OBSERVER_USERINFOSHOW. Each finish callback clears its task field so a later
     * request of that kind can start again.
     */
    UserInfoObserver myInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoObserver_onMyInfoFinish(boolean success, UserPageInfo bean, String msg) {
            // The field is cleared before success is checked, so a failed request can be retried.
            UserInfoMgrImpl.this.getUserInfoMusicTask = null;
            AppLogger.logDebugToFile("show", "show user info get = " + success);
            if (success) {
                AppLogger.logDebugToFile("show", " UserManager.getUserInfoMgr().getLoginStatus()=" + UserManager.getUserInfoMgr().getLoginStatus() + " userInfo.getLoginType() =  " + UserInfoMgrImpl.this.currentUserInfo.getLoginType());
                // The bean takes this account's session id, so later navigation carries it.
                bean.setSid(UserInfoMgrImpl.this.currentUserInfo.getSessionId());
                // Login type mapping: not logged in gives ANONY, then "0" gives ACCOUNT, "1"
                // THIRD_QQ and "2" THIRD_SINA. For example, a logged-in user with type "1" gets
                // THIRD_QQ. Any other type string leaves the bean's own value as it came.
                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGIN) {
                    bean.setLoginType(UserPageInfo.TYPE.ANONY);
                } else if ("0".equals(UserInfoMgrImpl.this.currentUserInfo.getLoginType())) {
                    bean.setLoginType(UserPageInfo.TYPE.ACCOUNT);
                } else if ("1".equals(UserInfoMgrImpl.this.currentUserInfo.getLoginType())) {
                    bean.setLoginType(UserPageInfo.TYPE.THIRD_QQ);
                } else if ("2".equals(UserInfoMgrImpl.this.currentUserInfo.getLoginType())) {
                    bean.setLoginType(UserPageInfo.TYPE.THIRD_SINA);
                }
                UserInfoMgrImpl.this.setCurrentUserPageInfo(bean);
                // A pending navigation request, if still available, gets the profile under
                // "myinfo" and the uploader info under "uploaderInfo" for the root activity. It
                // then navigates from MainActivity.
                NaviRequest request = Navigator.getRequest();
                if (request != null && request.isAvailable()) {
                    KSingUploaderInfo uploaderInfo = UserInfoMgrImpl.this.getUploaderInfo();
                    request.create().put(NaviTarget.NAVI_ROOT_ACTIVITY, "myinfo", bean).put(NaviTarget.NAVI_ROOT_ACTIVITY, "uploaderInfo", uploaderInfo).navigate(MainActivity.getInstance());
                }
            }
        }

        @Override
        public void IUserInfoObserver_onGetUserInfoFinish(boolean success, UserPageInfo user, String msg) {
            UserInfoMgrImpl.this.getUserInfoTask = null;
            if (success) {
                // Only a successful fetch replaces the cached singer profile; a failure keeps the
                // previous one.
                UserInfoMgrImpl.this.setCurrentUserSingerInfo(user);
            }
        }

        // This callback and the four after it only clear their task field. Their result arguments
        // are not read here.
        @Override
        public void IUserInfoObserver_onGetUserPhotoInfoFinish(boolean success, List photoInfos, String msg) {
            UserInfoMgrImpl.this.getUserPhotoInfoTask = null;
        }

        @Override
        public void IUserInfoObserver_onUpdateNickNameFinish(boolean success, String nickName, String msg) {
            UserInfoMgrImpl.this.updateNickNameTask = null;
        }

        @Override
        public void IUserInfoObserver_onUpdateUserHeaderImageFinish(boolean success, Bitmap bm, String imgView, String pic) {
            UserInfoMgrImpl.this.updateUserHeaderImageTask = null;
        }

        @Override
        public void IUserInfoObserver_onUpdateCallBackFinish(boolean b, Bitmap bm, String content, String downUrl) {
            UserInfoMgrImpl.this.toastServerBackTask = null;
        }

        @Override
        public void IUserInfoObserver_onStatusShenheFinish(boolean success, Object objShenhe) {
            UserInfoMgrImpl.this.statusShenHeTask = null;
        }

        // Online-status updates have no task field, so this callback clears nothing.
        @Override
        public void IUserInfoObserver_onUpdateOnlineStatusFinish(boolean success, int onlineStatus, String msg) {
            AppLogger.logDebugToFile("show", "set onlinestatus1 back onlineStatus=" + onlineStatus);
            // The status is stored as a string, "1" or "0", and only when a profile is cached.
            // Otherwise the result is dropped.
            if (success && UserInfoMgrImpl.this.userPageInfo != null) {
                UserInfoMgrImpl.this.userPageInfo.setOnlinestatus("" + onlineStatus);
            }
        }
    };
    /**
     * Each field is non-null while a request of its kind is in flight. A second call of the same
     * kind during that time is silently ignored until the finish callback resets the field.
     */
    UserinfoThread getUserInfoTask = null;
    UserinfoThread getUserInfoMusicTask = null;
    UserinfoThread getUserPhotoInfoTask = null;
    UserinfoThread updateNickNameTask = null;
    UserinfoThread updateUserHeaderImageTask = null;
    UserinfoThread toastServerBackTask = null;
    UserinfoThread statusShenHeTask = null;
    /**
     * Starts as an empty UserInfo. updateUserInfo replaces it whole and may set null, which is why
     * most readers below check for null.
     */
    UserInfo currentUserInfo = new UserInfo();

    @Override
    public void init() {
        // Each observer is attached to the type its callbacks belong to; release must detach them
        // with the same pairs.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_APP, this.appObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_USERINFOSHOW, this.myInfoObserver);
    }

    @Override
    public void release() {
        ObserverManager.getInstance().releaseObserver(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
        ObserverManager.getInstance().releaseObserver(ObserverType.OBSERVER_APP, this.appObserver);
        ObserverManager.getInstance().releaseObserver(ObserverType.OBSERVER_USERINFOSHOW, this.myInfoObserver);
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void outLogin() {
    }

    @Override
    public void getMyInfo() {
    }

    @Override
    public void getUserInfo(String userId) {
        if (this.getUserInfoTask == null) {
            // Without a login, the requested id is sent as both viewer and target. With a login,
            // the viewer is the own uid: uid 42 asking for "7" sends ("42", "7"), while anonymous
            // sends ("7", "7").
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGIN) {
                this.getUserInfoTask = new UserinfoThread(new UserInfoHandle(), UrlManagerUtils2.getUserInfoUrl(userId, userId));
            } else {
                this.getUserInfoTask = new UserinfoThread(new UserInfoHandle(), UrlManagerUtils2.getUserInfoUrl(String.valueOf(this.currentUserInfo.getUid()), userId));
            }
            TaskExecutor.runThread(ThreadType.NET, this.getUserInfoTask);
        }
    }

    @Override
    public void getUserInfoMusic() {
        if (this.getUserInfoMusicTask == null) {
            String loginType;
            // Login type is mapped for the URL: "0" becomes "1", and "1" or "2" become "3". Any
            // other value, null included, returns before a task is made, so the field stays null.
            if ("0".equals(this.currentUserInfo.getLoginType())) {
                loginType = "1";
            } else if ("1".equals(this.currentUserInfo.getLoginType())) {
                loginType = "3";
            } else if ("2".equals(this.currentUserInfo.getLoginType())) {
                loginType = "3";
            } else {
                return;
            }
            String nickname = "";
            // The nickname is preferred, then the user name, else an empty string.
            // URLEncoder.encode(String) uses the platform default charset.
            if (!TextUtils.isEmpty(this.currentUserInfo.getNickName())) {
                nickname = URLEncoder.encode(this.currentUserInfo.getNickName());
            } else if (!TextUtils.isEmpty(this.currentUserInfo.getUserName())) {
                nickname = URLEncoder.encode(this.currentUserInfo.getUserName());
            }
            this.getUserInfoMusicTask = new UserinfoThread(new UserInfoMusicHandle(), UrlManagerUtils2.getMyInfoUrl(String.valueOf(this.currentUserInfo.getUid()), this.currentUserInfo.getSessionId(), nickname, loginType));
            TaskExecutor.runThread(ThreadType.NET, this.getUserInfoMusicTask);
        }
    }

    @Override
    public UserInfo getUserInfo() {
        // The live object is returned, not a copy; changeToOnLineLogin and changeToOffLineLogin
        // change it in place.
        return this.currentUserInfo;
    }

    @Override
    public void updateUserInfo(UserInfo currentUserInfo) {
        // The reference is replaced as given. After a null, the null-checking getters fall back to
        // their defaults.
        this.currentUserInfo = currentUserInfo;
    }

    @Override
    public void sendGift(String tid, String gid, String count, String type) {
        // The show user sends in the current room; the room's server time stamps the request.
        UserPageInfo user = UserManager.getUserMgr().getCurrentUser();
        // sendGift has no task field, so each call starts a new request.
        RoomInfo room = UserManager.getRoomMgr().getCurrentRoomInfo();
        // The URL builder takes type before gid and count, which is a different order from this
        // method's own parameters.
        TaskExecutor.runThread(ThreadType.NET, new UserinfoThread(new SendGiftHandle(), UrlManagerUtils2.getSendGiftUrl(user.getId(), user.getSid(), room.getRoomId(), tid, type, gid, count, String.valueOf(room.getSystm()))));
    }

    @Override
    public VipInfo getVipInfo() {
        // Returns null only when there is no account object. Otherwise a missing VipInfo is
        // replaced by one of type -1 and stored, so later calls return that same object.
        if (this.currentUserInfo == null) {
            return null;
        }
        if (this.currentUserInfo.getVipInfo() == null) {
            VipInfo vipInfo = new VipInfo();
            vipInfo.setType(-1);
            this.currentUserInfo.setVipInfo(vipInfo);
        }
        return this.currentUserInfo.getVipInfo();
    }

    @Override
    public void setVipInfo(VipInfo vipInfo) {
        this.currentUserInfo.setVipInfo(vipInfo);
    }

    @Override
    public void getUserPhotoInfo(String usr) {
        if (this.getUserPhotoInfoTask == null) {
            // The URL is built from the given user string alone; no session is sent.
            this.getUserPhotoInfoTask = new UserinfoThread(new UserPhotoInfoHandle(), UrlManagerUtils2.getPhotoInfoUrl(usr));
            TaskExecutor.runThread(ThreadType.NET, this.getUserPhotoInfoTask);
        }
    }

    @Override
    public void updateNickName(String usr) {
        if (this.updateNickNameTask == null) {
            // The new name goes both to the handler and into the URL, together with this account's
            // uid and session id.
            this.updateNickNameTask = new UserinfoThread(new UpdateNickNameHandler(usr), UrlManagerUtils2.getUpdateNicknameUrl(usr, String.valueOf(this.currentUserInfo.getUid()), this.currentUserInfo.getSessionId()));
            TaskExecutor.runThread(ThreadType.NET, this.updateNickNameTask);
        }
    }

    @Override
    public void updateUserHeaderImage(Bitmap bm) {
        if (this.updateUserHeaderImageTask == null) {
            // The bitmap travels in the handler, and the URL carries only the uid.
            this.updateUserHeaderImageTask = new UserinfoThread(new UpdateUserHeaderImageHandler(bm), UrlManagerUtils2.getUploadStreamUrl(String.valueOf(this.currentUserInfo.getUid())));
            TaskExecutor.runThread(ThreadType.NET, this.updateUserHeaderImageTask);
        }
    }

    @Override
    public void statusShenHe(String fid, String from) {
        if (this.statusShenHeTask == null) {
            // The audit read needs only fid and from, with no account fields.
            this.statusShenHeTask = new UserinfoThread(new StatusShenHe(), UrlManagerUtils2.getAuditPictureGetUrl(fid, from));
            TaskExecutor.runThread(ThreadType.NET, this.statusShenHeTask);
        }
    }

    @Override
    public void toastServerBack(Bitmap bm, String url) {
        if (this.toastServerBackTask == null) {
            // The handler keeps the bitmap and url, and the request also carries uid and session
            // id.
            this.toastServerBackTask = new UserinfoThread(new ToastServerBack(bm, url), UrlManagerUtils2.getAuditPictureAddUrl(url, String.valueOf(this.currentUserInfo.getUid()), this.currentUserInfo.getSessionId()));
            TaskExecutor.runThread(ThreadType.NET, this.toastServerBackTask);
        }
    }

    @Override
    public void updateOnlineStatus(boolean online) {
        // true maps to 1 and false to 0, sent as text. There is no task guard, so every call sends
        // a request.
        int onlineStatus;
        if (online) {
            onlineStatus = 1;
        } else {
            onlineStatus = 0;
        }
        String url = UrlManagerUtils2.getUpdateOnlineStatusUrl(String.valueOf(this.currentUserInfo.getUid()), this.currentUserInfo.getSessionId(), "" + onlineStatus);
        AppLogger.logDebugToFile("show", "set onlinestatus1 onlineStatus=" + onlineStatus);
        UserinfoThread thread = new UserinfoThread(new OnlineStatusHandle(onlineStatus), url);
        TaskExecutor.runThread(ThreadType.NET, thread);
    }

    private void startScreenProtect() {
        // Without a MainActivity instance no dialog is shown. The message and the outside-touch
        // rule are set again on every call because the dialog object is reused.
        if (MainActivity.getInstance() != null) {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(MainActivity.getInstance());
            }
            this.progressDialog.setMessage("请稍候...");
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }

    final void endScreenProtect() {
        // Does nothing if the dialog was never created.
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
        }
    }

    @Override
    public void setCurrentUserPageInfo(UserPageInfo userPageInfo) {
        this.userPageInfo = userPageInfo;
    }

    @Override
    public UserPageInfo getCurrentUserPageInfo() {
        return this.userPageInfo;
    }

    @Override
    public void setCurrentUserSingerInfo(UserPageInfo userSingerInfo) {
        this.userSingerInfo = userSingerInfo;
    }

    @Override
    public UserPageInfo getCurrentUserSingerInfo() {
        return this.userSingerInfo;
    }

    /**
     * Reads the account through UserManager. When there is none, it uses uid 0 and empty strings.
     * The account id is turned into text by concatenation, so 12 becomes "12".
     */
    final KSingUploaderInfo getUploaderInfo() {
        long userId = 0;
        String imgPath = "";
        String nickName = "";
        String sid = "";
        String accountId = "";
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUid();
            imgPath = userInfo.getHeadPic();
            accountId = "" + userInfo.getAccountId();
            nickName = userInfo.getNickName();
            sid = userInfo.getSessionId();
        }
        return new KSingUploaderInfo(userId, sid, nickName, imgPath, accountId);
    }

    /**
     * Sends one login request for the given mode. The stat log runs first, then the device model,
     * device id and encoded credentials are prepared. The type then selects which query and URL
     * prefix are used, and a type that matches no branch sends nothing.
     */
    private void loginCloud(UserInfo sigininfo, int type) {
        String model = null;
        sendFeatureLogForLogin(sigininfo, type);
        // Spaces are removed from the model so it fits in the query: "A B C" becomes "ABC".
        if (Build.MODEL.contains(" ")) {
            model = Build.MODEL.replaceAll(" ", "");
        } else {
            model = Build.MODEL;
        }
        String uid = AppEnvironment.getUid();
        // An empty device id is sent as "0".
        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }
        // A null account gives an async failure with code "0", and no request is made.
        if (sigininfo == null) {
            ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFO, new Message2() {
                @Override
                public void call() {
                    ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogin(false, "登录参数错误", "0");
                }
            });
        } else {
            StringBuilder sb;
            if (this.loginSession != null) {
                System.out.println("ys:loginCloud| session exist， cancel");
                this.loginSession.cancel();
                this.loginSession = null;
            }
            String username = "";
            String pass = "";
            // The user name is URL-encoded. The password is encrypted with CryptoUtils before it
            // is URL-encoded, and empty fields stay "".
            if (!TextUtils.isEmpty(sigininfo.getUserName())) {
                username = URLEncoder.encode(sigininfo.getUserName());
            }
            if (!TextUtils.isEmpty(sigininfo.getPassword())) {
                pass = URLEncoder.encode(CryptoUtils.encrypt(sigininfo.getPassword(), "YOUR_PWD_KEY"));
            }
            // This runs for every non-null account, before the mode branches, including modes that
            // end up sending nothing.
            AppEnvironment.onActivityStateChanged(MainActivity.getInstance(), false);
            // Auto mode fails with code "0" only when uid is 0 and both password and user name are
            // empty. Otherwise the query carries uid, session id and credentials.
            if (UserInfo.LOGIN_MODE_AUTO == type) {
                if (sigininfo.getUid() == 0 && TextUtils.isEmpty(sigininfo.getPassword()) && TextUtils.isEmpty(sigininfo.getUserName())) {
                    System.out.println("ys:autologin| error uid=0");
                    ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFO, new Message2() {
                        @Override
                        public void call() {
                            ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogin(false, "登录参数错误", "0");
                        }
                    });
                } else {
                    sb = new StringBuilder();
                    sb.append("uid=").append(sigininfo.getUid()).append("&sid=").append(sigininfo.getSessionId()).append("&username=").append(username).append("&password=").append(pass).append("&dev_id=").append(uid).append("&dev_name=").append(AppEnvironment.baseName).append("&src=").append(AppEnvironment.apkFileName).append("&urlencode=1").append("&devResolution=" + ScreenUtils.screenWidth + "*" + ScreenUtils.screenHeight).append("&from=android").append("&devType=").append(model).append("&sx=").append(AppEnvironment.sessionId).append("&from=").append("android").append("&version=" + AppEnvironment.appVersion);
                    // The whole query is encrypted behind the auto-login prefix. Only the prefix
                    // is written to the log.
                    String loginUrl = KSingUrls.encryptWithPrefix(UserInfoConstants.AUTO_LOGIN_URL_PREFIX, sb.toString().getBytes());
                    AppLogger.logDebugToFile(TAG, "LOGIN_AUTO_URL:" + UserInfoConstants.AUTO_LOGIN_URL_PREFIX);
                    TaskExecutor.runThread(ThreadType.NET, new UserThread(this.loginSession, loginUrl, new LoginResultHandler(sigininfo, type)));
                }
            } else if (type == 0) {
                if (sigininfo.getUid() != 0 || !TextUtils.isEmpty(sigininfo.getPassword()) || !TextUtils.isEmpty(sigininfo.getUserName())) {
                    String loginUrl = KSingUrls.encryptWithPrefix(UserInfoConstants.AUTO_LOGIN_URL_PREFIX, ("uid=" + sigininfo.getUid() + "&sid=" + sigininfo.getSessionId() + "&username=" + username + "&password=" + pass + "&dev_id=" + uid + "&dev_name=" + AppEnvironment.baseName + "&urlencode=1" + "&src=" + AppEnvironment.apkFileName + ("&devResolution=" + ScreenUtils.screenWidth + "*" + ScreenUtils.screenHeight) + "&from=android&devType=" + model + "&sx=" + AppEnvironment.sessionId + "&from=android" + ("&version=" + AppEnvironment.appVersion)).getBytes());
                    TaskExecutor.runThread(ThreadType.NET, new UserThread(this.loginSession, loginUrl, new LoginResultHandler(sigininfo, type)));
                }
            } else if (UserInfo.LOGIN_MODE_NAME_PWD == type) {
                // Runs when either the name or the password is present. The raw values are first
                // stored on the current account, and the query has no uid or session id.
                if (!TextUtils.isEmpty(sigininfo.getUserName()) || !TextUtils.isEmpty(sigininfo.getPassword())) {
                    this.currentUserInfo.setUserName(sigininfo.getUserName());
                    this.currentUserInfo.setPassword(sigininfo.getPassword());
                    sb = new StringBuilder();
                    sb.append("username=").append(username).append("&password=").append(pass).append("&dev_id=").append(uid).append("&dev_name=").append(AppEnvironment.baseName).append("&urlencode=0").append("&src=").append(AppEnvironment.apkFileName).append("&devResolution=" + ScreenUtils.screenWidth + "*" + ScreenUtils.screenHeight).append("&from=android").append("&devType=").append(model).append("&sx=").append(AppEnvironment.sessionId).append("&version=" + AppEnvironment.appVersion);
                    String loginUrl = KSingUrls.encryptWithPrefix(UserInfoConstants.LOGIN_URL_PREFIX, sb.toString().getBytes());
                    AppLogger.logDebugToFile(TAG, "LOGIN_NP_URL:" + UserInfoConstants.LOGIN_URL_PREFIX);
                    TaskExecutor.runThread(ThreadType.NET, new UserThread(this.loginSession, loginUrl, new LoginResultHandler(sigininfo, type)));
                }
            } else if (UserInfo.LOGIN_MODE_QQ == type) {
                // With both token and expiry empty, only a console line is printed. No request is
                // made and no login callback is sent.
                if (TextUtils.isEmpty(sigininfo.getAccessToken()) && TextUtils.isEmpty(sigininfo.getExpiresIn())) {
                    System.out.println("ys:autologin| error uid=0");
                } else {
                    StringBuilder qqParam = new StringBuilder();
                    qqParam.append("access_token=").append(sigininfo.getAccessToken()).append("&expires_in=").append(sigininfo.getExpiresIn()).append("&install_source=" + AppEnvironment.apkFileName).append("&app_id=").append("YOUR_QQ_APP_ID").append("&dev_name=").append(AppEnvironment.baseName);
                    // appendRequestOtherUrl completes the query before it is encrypted behind the
                    // QQ prefix. The dialog is opened before the request starts, and the login
                    // callback closes it.
                    String qqQuery = UserInfoUrlConstants.appendRequestOtherUrl(qqParam);
                    String qqUrl = KSingUrls.encryptWithPrefix(UserInfoConstants.LOGIN_3RD_QQ_URL_PREFIX, qqQuery.getBytes());
                    AppLogger.logDebugToFile(TAG, "LOGIN_QQ_URL:" + UserInfoConstants.LOGIN_3RD_QQ_URL_PREFIX);
                    startScreenProtect();
                    TaskExecutor.runThread(ThreadType.NET, new UserThread(this.loginSession, qqUrl, new LoginResultHandler(sigininfo, type)));
                }
            } else if (UserInfo.LOGIN_MODE_SINA == type && (!TextUtils.isEmpty(sigininfo.getAccessToken()) || !TextUtils.isEmpty(sigininfo.getExpiresIn()))) {
                String url = sigininfo.getNickName();
                try {
                    StringUtils2.urlEncode(url, "utf-8");
                } catch (Exception e) {
                }

                StringBuilder weibo = new StringBuilder();
                // The Weibo query tags itself with type=weibo and also sends the head picture,
                // after the shared token and expiry fields.
                weibo.append("access_token=").append(sigininfo.getAccessToken()).append("&expires_in=").append(sigininfo.getExpiresIn()).append("&type=weibo");
                weibo.append("&install_source=" + AppEnvironment.apkFileName).append("&dev_name=").append(AppEnvironment.baseName).append("&app_id=").append("YOUR_WEIBO_APP_KEY").append("&pic=").append(sigininfo.getHeadPic());
                String weiboQuery = UserInfoUrlConstants.appendRequestOtherUrl(weibo);
                String weiboUrl = KSingUrls.encryptWithPrefix(UserInfoConstants.LOGIN_3RD_SINA_URL_PREFIX, weiboQuery.getBytes());
                AppLogger.logDebugToFile(TAG, "LOGIN_SINA_URL:" + UserInfoConstants.LOGIN_3RD_SINA_URL_PREFIX);
                startScreenProtect();
                TaskExecutor.runThread(ThreadType.NET, new UserThread(this.loginSession, weiboUrl, new LoginResultHandler(sigininfo, type)));
            } else if (UserInfo.LOGIN_MODE_WEIXIN == type && !TextUtils.isEmpty(sigininfo.getAccessToken())) {
                // WeChat: the code WeChat answered with, sent as QQ and Weibo send their tokens.
                StringBuilder wx = new StringBuilder().append("code=").append(sigininfo.getAccessToken()).append("&app_id=YOUR_WEIXIN_APP_ID").append("&dev_name=").append(AppEnvironment.baseName);
                // This branch runs only with a non-empty code in the access-token field. Otherwise
                // nothing is sent and no callback follows.
                String wxUrl = KSingUrls.encryptWithPrefix(UserInfoConstants.LOGIN_3RD_WEIXIN_URL_PREFIX, UserInfoUrlConstants.appendRequestOtherUrl(wx).getBytes());
                startScreenProtect();
                TaskExecutor.runThread(ThreadType.NET, new UserThread(this.loginSession, wxUrl, new LoginResultHandler(sigininfo, type)));
            }
        }
    }

    @Override
    public void doLogin(UserInfo user) {
        // Login is refused when there is no account object, or when the status is neither
        // not-logged-in nor offline. A failure with code "-2" is sent, and an offline user may log
        // in again.
        if (this.currentUserInfo == null || (UserInfo.LOGIN_STATUS_NOT_LOGIN != this.currentUserInfo.getLoginStatus() && UserInfo.LOGIN_STATUS_OFFLINE != this.currentUserInfo.getLoginStatus())) {
            ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFO, new Message2() {
                @Override
                public void call() {
                    ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogin(false, "当前已经是登录状态，禁止重复登录", "-2");
                }
            });
            AppLogger.logDebugToFile(TAG, "ys:dologin|already login, exit");
            return;
        }
        System.out.println("ys:dologin|");
        loginCloud(user, UserInfo.LOGIN_MODE_NAME_PWD);
    }

    @Override
    public void do3rdPartyLogin(LoginInfo info) {
    }

    @Override
    public void do3rdPartyLogin(UserInfo sigininfo, int type) {
        // Same guard as doLogin, but a refused call is only logged, with no callback.
        if (this.currentUserInfo == null || (UserInfo.LOGIN_STATUS_NOT_LOGIN != this.currentUserInfo.getLoginStatus() && UserInfo.LOGIN_STATUS_OFFLINE != this.currentUserInfo.getLoginStatus())) {
            AppLogger.logDebugToFile(TAG, "ys:do3rdlogin|already login, exit");
            return;
        }
        AppLogger.logDebugToFile(TAG, "ys:do3rdlogin|");
        loginCloud(sigininfo, type);
    }

    @Override
    public void doLogout(int type) {
        // Logout goes ahead only from the logged-in or offline status.
        if (this.currentUserInfo == null || (UserInfo.LOGIN_STATUS_LOGIN != this.currentUserInfo.getLoginStatus() && UserInfo.LOGIN_STATUS_OFFLINE != this.currentUserInfo.getLoginStatus())) {
            AppLogger.logDebugToFile(TAG, "ys:dologout|not login, exit");
        } else {
            logoutCloud(type);
        }
    }

    private void logoutCloud(final int type) {
        // Needs a uid of at least 0 and a non-empty session id. Otherwise nothing happens and no
        // logout callback is sent.
        if (this.currentUserInfo != null && this.currentUserInfo.getUid() >= 0 && !TextUtils.isEmpty(this.currentUserInfo.getSessionId())) {
            if (this.logoutSession != null) {
                System.out.println("ys:logoutCloud| session exist， cancel");
                this.logoutSession.cancel();
                this.logoutSession = null;
            }
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            // The logout URL is built from the uid and session id before they are reset below, so
            // the server receives the old values.
            String url = KSingUrls.encryptWithPrefix(UserInfoUrlConstants.EXIT_LOGIN_INFO, UserInfoUrlConstants.ExitLoginUrl("" + userInfo.getUid(), userInfo.getSessionId()).getBytes());
            // Local state is reset and success is announced before the network request runs.
            // Listeners therefore see the logout whatever the server answers. The session id is
            // left unchanged.
            userInfo.setUid(0);
            userInfo.setUserName("");
            userInfo.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
            UserManager.getUserInfoMgr().updateUserInfo(userInfo);
            ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFO, new Message2() {
                @Override
                public void call() {
                    ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogout(true, "登出成功", type);
                }
            });
            TaskExecutor.runThread(ThreadType.NET, new UserThread(this.loginSession, url, new LogoutResultHandler(this.currentUserInfo, type)));
        }
    }

    /**
     * Stats only. Auto and mode 0 read the saved login_type config (default "kong") and map it to
     * one of four strings. An unmatched type is logged with a null string. Name/password logs
     * NOTAUTO|NP, and any other mode or a null account logs nothing.
     */
    private void sendFeatureLogForLogin(UserInfo sigininfo, int type) {
        String logString = null;
        boolean shouldSendFeatureLog = false;
        if (sigininfo != null) {
            if (UserInfo.LOGIN_MODE_AUTO == type || type == 0) {
                shouldSendFeatureLog = true;
                String loginType = ConfigManager.getString("", "login_type", "kong");
                if (UserInfo.LOGIN_TYPE_QQ.equals(loginType)) {
                    logString = "LOGINTYPE:AUTO|LOGINGBY:QQ";
                } else if (UserInfo.LOGIN_TYPE_SINA.equals(loginType)) {
                    logString = "LOGINTYPE:AUTO|LOGINGBY:SINA";
                } else if (UserInfo.LOGIN_TYPE_NP.equals(loginType)) {
                    logString = "LOGINTYPE:AUTO|LOGINGBY:NP";
                } else if (UserInfo.LOGIN_TYPE_WEIXIN.equals(loginType)) {
                    logString = "LOGINTYPE:AUTO|LOGINGBY:WEIXIN";
                }
            } else if (UserInfo.LOGIN_MODE_NAME_PWD == type) {
                shouldSendFeatureLog = true;
                logString = "LOGINTYPE:NOTAUTO|LOGINGBY:NP";
            }
        }
        if (shouldSendFeatureLog) {
            StatLogger.log(LogAction.LOGIN.toString(), logString);
        }
    }

    @Override
    public void setAutoLogin(int isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    @Override
    public int getIsAutoLogin() {
        return this.isAutoLogin;
    }

    @Override
    public void autoLogin() {
    }

    @Override
    public void loginPN(String username, String password) {
    }

    @Override
    public void changeToOnLineLogin() {
        // Status is read through UserManager. Logged in: the user is marked online, stored and
        // announced. Offline: the saved uid and session are restored and a silent login follows.
        // Any other status does nothing.
        int loginStatus = UserManager.getUserInfoMgr().getLoginStatus();
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (loginStatus == UserInfo.LOGIN_STATUS_LOGIN) {
            userInfo.setOnlineStatus(UserInfo.ONLINE_STATUS_ONLINE);
            updateUserInfo(userInfo);
            ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFO, new Message2() {
                @Override
                public void call() {
                    ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnUserStatusChange(true, "online");
                }
            });
        } else if (loginStatus == UserInfo.LOGIN_STATUS_OFFLINE) {
            // Restore the saved account and log in again silently
            int uid = StringUtils2.toInt(ConfigManager.getString("", "login_uid", "0"), 0);
            String sid = ConfigManager.getString("", "login_sid", "");
            // toInt falls back to 0 when the saved uid is not a number, and the session defaults
            // to "".
            userInfo.setUid(uid);
            userInfo.setSessionId(sid);
            userInfo.setOnlineStatus(UserInfo.ONLINE_STATUS_ONLINE);
            // The offline status passes this method's guard, so loginCloud runs in mode 0. If the
            // restored uid is 0 and there is no name or password, nothing is sent and no callback
            // follows.
            doAutoLoginButNoLoginNotify();
        }
    }

    @Override
    public void changeToOffLineLogin() {
        UserInfo userInfo = getUserInfo();
        // Only the online flag changes; the login status is left as it was.
        userInfo.setOnlineStatus(UserInfo.ONLINE_STATUS_OFFLINE);
        updateUserInfo(userInfo);
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFO, new Message2() {
            @Override
            public void call() {
                ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnUserStatusChange(false, "offline");
            }
        });
    }

    @Override
    public void doAutoLogin() {
        // Auto mode, unlike mode 0, sends a failure callback when the saved credentials are empty.
        if (this.currentUserInfo == null || (UserInfo.LOGIN_STATUS_NOT_LOGIN != this.currentUserInfo.getLoginStatus() && UserInfo.LOGIN_STATUS_OFFLINE != this.currentUserInfo.getLoginStatus())) {
            AppLogger.logDebugToFile(TAG, "ys:already login, exit");
        } else {
            loginCloud(this.currentUserInfo, UserInfo.LOGIN_MODE_AUTO);
        }
    }

    @Override
    public void doAutoLoginButNoLoginNotify() {
        // Same guard as doAutoLogin, but mode 0 stays silent when the credentials are missing.
        if (this.currentUserInfo == null || (UserInfo.LOGIN_STATUS_NOT_LOGIN != this.currentUserInfo.getLoginStatus() && UserInfo.LOGIN_STATUS_OFFLINE != this.currentUserInfo.getLoginStatus())) {
            AppLogger.logDebugToFile(TAG, "ys:already login, exit");
        } else {
            loginCloud(this.currentUserInfo, 0);
        }
    }

    @Override
    public void setLoginType(String loginType) {
        // This string drives the URL login type in getUserInfoMusic and the profile type mapping
        // in onMyInfoFinish.
        this.currentUserInfo.setLoginType(loginType);
    }

    @Override
    public String getLoginType() {
        // With no account object, name/password is reported as the type.
        if (this.currentUserInfo == null) {
            return UserInfo.LOGIN_TYPE_NP;
        }
        return this.currentUserInfo.getLoginType();
    }

    @Override
    public int getLoginStatus() {
        // With no account object, the status is reported as not logged in.
        if (this.currentUserInfo == null) {
            return UserInfo.LOGIN_STATUS_NOT_LOGIN;
        }
        return this.currentUserInfo.getLoginStatus();
    }

    @Override
    public int getCurrentUserId() {
        // Only logged-in or offline accounts expose their uid; every other case gives 0.
        if (this.currentUserInfo == null || (UserInfo.LOGIN_STATUS_LOGIN != this.currentUserInfo.getLoginStatus() && UserInfo.LOGIN_STATUS_OFFLINE != this.currentUserInfo.getLoginStatus())) {
            return 0;
        }
        return this.currentUserInfo.getUid();
    }

    @Override
    public LoginInfo getCurrentUser() {
        return null;
    }

    @Override
    public void setAllUserPackageInfo(List packageInfos) {
        // This and the two setters after it do nothing when there is no account object.
        if (this.currentUserInfo != null) {
            this.currentUserInfo.setAllPackageInfos(packageInfos);
        }
    }

    @Override
    public void setAllPlayUserPackageInfo(List packageInfos) {
        if (this.currentUserInfo != null) {
            this.currentUserInfo.setPlayPackageInfos(packageInfos);
        }
    }

    @Override
    public void setAllDownloadUserPackageInfo(List packageInfos) {
        if (this.currentUserInfo != null) {
            this.currentUserInfo.setDownloadPackageInfos(packageInfos);
        }
    }

    @Override
    public List getAllPlayPackageInfo() {
        // Returns the stored list itself, or null when there is no account or no list.
        if (this.currentUserInfo != null) {
            return this.currentUserInfo.getPlayPackageInfos();
        }
        return null;
    }

    @Override
    public List getAllDownloadPackageInfo() {
        if (this.currentUserInfo != null) {
            return this.currentUserInfo.getDownloadPackageInfos();
        }
        return null;
    }

    @Override
    public VipUserInfo getCurPlayPackageUserInfo(String package_name) {
        VipUserInfo info = null;
        // Linear search for the first entry whose packageName matches. A null name, account or
        // list gives null, and each entry is cast to VipUserInfo.
        if (package_name != null) {
            if (!(this.currentUserInfo == null || this.currentUserInfo.getPlayPackageInfos() == null)) {
                for (int i = 0; i < this.currentUserInfo.getPlayPackageInfos().size(); i++) {
                    if (package_name.equals(((VipUserInfo) this.currentUserInfo.getPlayPackageInfos().get(i)).packageName)) {
                        return (VipUserInfo) this.currentUserInfo.getPlayPackageInfos().get(i);
                    }
                }
            }
        }
        return info;
    }

    @Override
    public VipUserInfo getCurDownloadPackageUserInfo(String package_name) {
        VipUserInfo info = null;
        // Same search as the play version, over the download list.
        if (package_name != null) {
            if (!(this.currentUserInfo == null || this.currentUserInfo.getDownloadPackageInfos() == null)) {
                for (int i = 0; i < this.currentUserInfo.getDownloadPackageInfos().size(); i++) {
                    if (package_name.equals(((VipUserInfo) this.currentUserInfo.getDownloadPackageInfos().get(i)).packageName)) {
                        return (VipUserInfo) this.currentUserInfo.getDownloadPackageInfos().get(i);
                    }
                }
            }
        }
        return info;
    }

    @Override
    public VipUserInfo getCurRealVipUserInfo() {
        // Returns the first entry with vipType "vip" and state 0. For [svip/0, vip/2, vip/0] that
        // is the third entry, and with no match the result is null.
        if (this.currentUserInfo != null && this.currentUserInfo.getAllPackageInfos() != null) {
            for (int i = 0; i < this.currentUserInfo.getAllPackageInfos().size(); i++) {
                if ("vip".equals(((VipUserInfo) this.currentUserInfo.getAllPackageInfos().get(i)).vipType) && ((VipUserInfo) this.currentUserInfo.getAllPackageInfos().get(i)).state == 0) {
                    return (VipUserInfo) this.currentUserInfo.getAllPackageInfos().get(i);
                }
            }
        }
        return null;
    }

    @Override
    public VipUserInfo getCurDownloadRealVipUserInfo() {
        // Same rule as getCurRealVipUserInfo, applied to the download list.
        if (this.currentUserInfo != null && this.currentUserInfo.getDownloadPackageInfos() != null) {
            for (int i = 0; i < this.currentUserInfo.getDownloadPackageInfos().size(); i++) {
                if ("vip".equals(((VipUserInfo) this.currentUserInfo.getDownloadPackageInfos().get(i)).vipType) && ((VipUserInfo) this.currentUserInfo.getDownloadPackageInfos().get(i)).state == 0) {
                    return (VipUserInfo) this.currentUserInfo.getDownloadPackageInfos().get(i);
                }
            }
        }
        return null;
    }

    @Override
    public VipUserInfo getCurPlayRealVipUserInfo() {
        // Same rule as getCurRealVipUserInfo, applied to the play list.
        if (this.currentUserInfo != null && this.currentUserInfo.getPlayPackageInfos() != null) {
            for (int i = 0; i < this.currentUserInfo.getPlayPackageInfos().size(); i++) {
                if ("vip".equals(((VipUserInfo) this.currentUserInfo.getPlayPackageInfos().get(i)).vipType) && ((VipUserInfo) this.currentUserInfo.getPlayPackageInfos().get(i)).state == 0) {
                    return (VipUserInfo) this.currentUserInfo.getPlayPackageInfos().get(i);
                }
            }
        }
        return null;
    }

    @Override
    public int getOnLineStatus() {
        // With no account object, the user is reported as offline.
        if (this.currentUserInfo == null) {
            return UserInfo.ONLINE_STATUS_OFFLINE;
        }
        return this.currentUserInfo.getOnlineStatus();
    }

    @Override
    public void signByUnamePwd(String username, String pwd) {
    }

    @Override
    public void doSignCheck(UserInfo userinfo, int type) {
    }
}
