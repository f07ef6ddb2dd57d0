/*
 * Turns the server's reply to a login request into logged-in user state. parseResult checks the
 * HTTP response, decrypts its body and parses it into a map. On a "succ" in either the ret or the
 * result key, it routes by actType to one of five setters. Every other failure except a decrypt
 * error is sent to OBSERVER_USERINFO observers as a failed OnLogin. Each setter copies profile
 * fields from the nested userInfo JSON through setUserInfoBaseDate and builds a fresh VipInfo from
 * numeric strings. It then hands the user object to both the primary and the secondary user
 * manager, and most setters persist session keys through ConfigManager before notifying observers.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.UserProfileUploader;
import cn.zenrevik.base.utils.YiGuanUtil;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own beyond the log tag; the user object it fills and the actType it
 * branches on are the userInfo and actType members of ResultHandler, which receives the
 * constructor's two arguments.
 */
public class LoginResultHandler extends ResultHandler {
    private static final String TAG = "LoginResultHandler";

    public LoginResultHandler(UserInfo userInfo, int type) {
        super(userInfo, type);
    }

    /**
     * Static, so it can be called without a handler; it takes the nickname and username from the
     * primary user manager's current user rather than from any handler's user object, and leaves
     * both empty when that manager has no user.
     */
    public static void sendLoginFailLog(int loginType, String json, int condition, HttpResponse2 orgi) {
        UserInfo ui = UserManager.getUserInfoMgr().getUserInfo();
        String nickName = "";
        String uname = "";
        if (ui != null) {
            nickName = ui.getNickName();
            uname = ui.getUserName();
        }
        // A null or empty body is logged as the literal "empty", so the JSON field of the record
        // is never blank.
        if (TextUtils.isEmpty(json)) {
            json = "empty";
        }
        // With no response object the HTTP code is recorded as 0, which is how network failures
        // reach this method from parseResult.
        int code = 0;
        if (orgi != null)
            code = orgi.code;

        StringBuilder builder = new StringBuilder();
        // Builds one pipe-separated record; for example type 2, nickname "a", username "b" and no
        // response give "LOGINTYPE:2|NICKNAME:a|UNAME:b|HTTPCODE:0|JSON:empty". A null nickname
        // from the user object is appended by StringBuilder as the text "null".
        builder.append("LOGINTYPE:").append(loginType)
                .append("|NICKNAME:").append(nickName)
                .append("|UNAME:").append(uname)
                .append("|HTTPCODE:").append(code)
                .append("|JSON:").append(json);
        // The event name is the LOGIN constant of LogEvent, and condition is passed straight
        // through as the level; parseResult uses 900 for bad content and 8 for a failed request.
        StatLogger.logEventWithLevel(LogEvent.LOGIN.name(), builder.toString(), condition);
    }

    /**
     * Decides success or failure of the whole login in three layers: transport (a non-null, ok
     * response with data), decryption (non-empty plain text), and content (a map whose ret or
     * result says "succ"). Only a fully successful reply reaches a setter; each kind of failure
     * takes its own branch below.
     */
    @Override
    public void parseResult(final HttpResponse2 orgi) {

        // Reports the activity state change to AppEnvironment before the response is examined, so
        // it happens on every path, including the early return after a decrypt error.
        AppEnvironment.onActivityStateChanged(MainActivity.getInstance(), false);

        if (null != orgi && orgi.isOk() && null != orgi.dataToString()) {
            // Prints the still-encrypted body to standard output with CRLF pairs removed, so it
            // fits on one line.
            System.out.println("ys:handleLoginResult| netret=" + orgi.isOk() + " data=" + orgi.dataToString().replaceAll("\r\n", ""));
            // An empty result means the body could not be decrypted; that branch shows a
            // login-failed toast and logs "sx decode error", then returns without notifying any
            // observer.
            String retData = SingUtils.decryptWithDefaultKey(orgi.dataToString());
            if (TextUtils.isEmpty(retData)) {
                ToastUtils2.show("登录失败");
                sendLoginFailLog(actType, "sx decode error", 900, orgi);
                return;
            }
            // CRLF pairs are stripped before parsing; the raw map is used untyped, and every later
            // read casts its values to String.
            final Map map = JsonUtils.parseMap(retData.replaceAll("\r\n", ""));
            // The content branch is entered when at least one of ret or result is present; a map
            // with neither key, or no map at all, goes to the else below.
            if (map != null && (map.get("ret") != null || map.get("result") != null)) {
                // Success needs "succ" in only one of the two keys. For example,
                // {"ret":"fail","msg":""} fails with the message defaulted to the login-failed
                // text and the enum defaulted to "0".
                if (!"succ".equals(map.get("ret")) && !"succ".equals(map.get("result"))) {
                    String msg = (String) map.get("msg");
                    String enu = (String) map.get("enum");
                    if (TextUtils.isEmpty(msg))
                        msg = "登录失败";
                    if (TextUtils.isEmpty(enu))
                        enu = "0";
                    // Copied into final locals because the anonymous Message2 below can only
                    // capture effectively final variables.
                    final String failMsg = msg;
                    final String failEnum = enu;
                    ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new Message2() {
                        @Override
                        public void call() {
                            ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogin(false, failMsg, failEnum);
                        }
                    });
                } else if (UserInfo.LOGIN_MODE_AUTO == actType) { // 自动登录成功
                    // A success whose actType matches none of these branches changes no state and
                    // notifies nobody, because the chain has no final else.
                    setAutoLoginResult(map, true);
                } else if (0 == actType) {
                    // Type 0 takes the variant that persists nothing and sends a status change
                    // instead of an OnLogin event.
                    setAutoLoginResultNotLoginNotify(map, true);
                } else if (UserInfo.LOGIN_MODE_NAME_PWD == actType) { // 普通登录成功
                    setNPLoginResult(map, true);
                } else if (UserInfo.LOGIN_MODE_QQ == actType) { // qq登录成功
                    set3RD_QQLoginResult(map, true);
                } else if (UserInfo.LOGIN_MODE_SINA == actType) { // 新浪登录成功
                    set3RD_SINALoginResult(map, true);
                } else if (UserInfo.LOGIN_MODE_WEIXIN == actType) { // 微信登录成功: as QQ's, with WeChat's type
                    // Runs the full QQ path first and then overwrites the type in config and in
                    // both managers. The order matters because the QQ handler writes
                    // LOGIN_TYPE_QQ_3RD itself and would otherwise replace these values. The user
                    // object's own login type stays LOGIN_TYPE_QQ_3RD, since only config and
                    // managers are rewritten.
                    set3RD_QQLoginResult(map, true);
                    ConfigManager.setString("", "login_type", UserInfo.LOGIN_TYPE_WEIXIN, false);
                    UserManager.getUserInfoMgr().setLoginType(UserInfo.LOGIN_TYPE_WEIXIN);
                    UserManager.getSecondaryInstance().setLoginType(UserInfo.LOGIN_TYPE_WEIXIN);
                }
            } else {
                // Here neither ret nor result was present. A status of "1136" with a non-empty msg
                // is passed to observers as is, with the status string used as the enum; this case
                // writes nothing to the stat log.
                if (map != null && "1136".equals(map.get("status")) && !TextUtils.isEmpty((String) map.get("msg"))) {
                    ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new Message2() {
                        @Override
                        public void call() {
                            ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogin(false, (String) map.get("msg"), (String) map.get("status"));
                        }
                    });
                } else {
                    // Any other unrecognised content is logged with the decrypted text as the JSON
                    // field, and observers get a fixed server-error message with enum "0".
                    sendLoginFailLog(actType, retData, 900, orgi);
                    ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new Message2() {
                        @Override
                        public void call() {
                            ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogin(false, "服务器返回错误", "0");
                        }
                    });
                    AppLogger.logDebugToFile(TAG, "autologin| system error");
                }
            }
        } else {
            // Reached when the response is null, not ok, or has no data; null is passed as the
            // body so the record shows "empty", and observers get a fixed network-error message.
            sendLoginFailLog(actType, null, 8, orgi);
            ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new Message2() {
                @Override
                public void call() {
                    ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogin(false, "网络错误", "0");
                }
            });
            AppLogger.logDebugToFile(TAG, "autologin| network error ");
        }
    }

    /**
     * Fills the user for a QQ login and makes it the current session. The order is profile, state
     * and type, VIP, both managers, device flags, config keys, manager login type, and finally the
     * success notification. bAssign is not read. The WeChat branch of parseResult reuses this
     * path.
     */
    public void set3RD_QQLoginResult(Map map, boolean bAssign) {
        // 设置员信息
        setUserInfoBaseDate(map, userInfo);
        // 设置状态
        userInfo.setState(UserInfo.STATE_LOGGED_IN);
        userInfo.setSource(UserInfo.SOURCE_DEFAULT);

        // 设置登录方式
        userInfo.setLoginType(UserInfo.LOGIN_TYPE_QQ_3RD);

        // A new VipInfo replaces any previous one. Each value is set only when its key holds a
        // numeric string, so an absent or non-numeric key leaves the VipInfo default. The
        // fallbacks passed are 0 for every field except vip_type, which uses -1.
        VipInfo vipInfo = new VipInfo();
        if (StringUtils2.isNumeric((String) map.get("vip_lev"))) {
            vipInfo.setLevel(StringUtils2.toInt((String) map.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("vip_type"))) {
            vipInfo.setType(StringUtils2.toInt((String) map.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric((String) map.get("vip_expire"))) {
            vipInfo.setStatus(StringUtils2.toInt((String) map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((String) map.get("next_avail_date"))) {
            vipInfo.setName((String) map.get("next_avail_date"));
        }
        // The mp3, mkv and ape keys feed days, bonus and points; the auto-login setters read the
        // dc-prefixed keys for these fields instead.
        if (StringUtils2.isNumeric((String) map.get("mp3"))) {
            vipInfo.setDays(StringUtils2.toInt((String) map.get("mp3"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("mkv"))) {
            vipInfo.setBonus(StringUtils2.toInt((String) map.get("mkv"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("ape"))) {
            vipInfo.setPoints(StringUtils2.toInt((String) map.get("ape"), 0));
        }
        userInfo.setVipInfo(vipInfo);

        // 设置登录信息
        UserManager.getUserInfoMgr().updateUserInfo(userInfo);
        // Both managers receive the same user object after it is fully filled, so neither sees a
        // half-built VIP record.
        UserManager.getSecondaryInstance().updateUserInfo(userInfo);

        // Each flag is true only when its value is numeric and equals 1; "2", a non-numeric value
        // or a missing key all store false, so the flag from any earlier session is always
        // overwritten.
        if (StringUtils2.isNumeric((String) map.get("multi_devir"))) {
            int multidevir = StringUtils2.toInt((String) map.get("multi_devir"), 0);
            UserProfileUploader.getInstance().setMultiDevIrFlag(
                    App.getInstance().getApplicationContext(),
                    (multidevir == 1) ? true : false);
        } else {
            UserProfileUploader.getInstance().setMultiDevIrFlag(
                    App.getInstance().getApplicationContext(), false);
        }
        if (StringUtils2.isNumeric((String) map.get("multi_dev"))) {
            int multidev = StringUtils2.toInt((String) map.get("multi_dev"),
                    0);
            YiGuanUtil.getInstance().saveMultiDevFlag(
                    App.getInstance().getApplicationContext(),
                    (multidev == 1) ? true : false);
        } else {
            YiGuanUtil.getInstance().saveMultiDevFlag(
                    App.getInstance().getApplicationContext(), false);
        }

        // These values come from the user object after setUserInfoBaseDate, so uid is 0 and the
        // other fields keep earlier values whenever the reply's userInfo JSON was absent or lacked
        // them.
        int uid = userInfo.getUid();
        String sid = userInfo.getSid();
        String nickName = userInfo.getNickName();
        String pic = userInfo.getHeadPic();
        // Written with "" as the first argument and false as the last, as in every ConfigManager
        // write in this class; login_auto_login is set true on this path.
        ConfigManager.setString("", "login_uid", "" + uid, false);
        ConfigManager.setString("", "login_sid", sid, false);
        ConfigManager.setString("", "login_nickname", nickName, false);
        ConfigManager.setString("", "login_headpic", pic, false);
        ConfigManager.setBoolean("", "login_auto_login", true, false);
        ConfigManager.setString("", "login_type", UserInfo.LOGIN_TYPE_QQ_3RD, false);

        // Sets the third-party type on both managers separately, matching the two updateUserInfo
        // calls above.
        UserManager.getUserInfoMgr().setLoginType(UserInfo.LOGIN_TYPE_QQ_3RD);
        UserManager.getSecondaryInstance().setLoginType(UserInfo.LOGIN_TYPE_QQ_3RD);

        // Observers receive the map's result value as the message; when success came through ret
        // instead, result may be absent and the message is null. The enum "-1" is used by every
        // success notification here.
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new Message2() {
            @Override
            public void call() {
                ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogin(true, (String) map.get("result"), "-1");
            }
        });
        AppLogger.logWarn(TAG, "qqlogin succ");

    }

    /**
     * Same sequence as the QQ setter, with LOGIN_TYPE_SINA_3RD in the user object, the config and
     * both managers; bAssign is not read here either.
     */
    public void set3RD_SINALoginResult(Map map, boolean bAssign) {
        // 设置员信息
        setUserInfoBaseDate(map, userInfo);
        // 设置状态
        userInfo.setState(UserInfo.STATE_LOGGED_IN);
        userInfo.setSource(UserInfo.SOURCE_DEFAULT);

        //设置登录方式
        userInfo.setLoginType(UserInfo.LOGIN_TYPE_SINA_3RD);

        // Uses the same key-to-field mapping and fallbacks as the QQ setter, including mp3, mkv
        // and ape.
        VipInfo vipInfo = new VipInfo();
        if (StringUtils2.isNumeric((String) map.get("vip_lev"))) {
            vipInfo.setLevel(StringUtils2.toInt((String) map.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("vip_type"))) {
            vipInfo.setType(StringUtils2.toInt((String) map.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric((String) map.get("vip_expire"))) {
            vipInfo.setStatus(StringUtils2.toInt((String) map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((String) map.get("next_avail_date"))) {
            vipInfo.setName((String) map.get("next_avail_date"));
        }
        if (StringUtils2.isNumeric((String) map.get("mp3"))) {
            vipInfo.setDays(StringUtils2.toInt((String) map.get("mp3"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("mkv"))) {
            vipInfo.setBonus(StringUtils2.toInt((String) map.get("mkv"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("ape"))) {
            vipInfo.setPoints(StringUtils2.toInt((String) map.get("ape"), 0));
        }
        userInfo.setVipInfo(vipInfo);

        // 设置登录信息
        UserManager.getUserInfoMgr().updateUserInfo(userInfo);
        UserManager.getSecondaryInstance().updateUserInfo(userInfo);

        // Same multi-device rules as the QQ setter: only a numeric value of 1 stores true.
        if (StringUtils2.isNumeric((String) map.get("multi_devir"))) {
            int multidevir = StringUtils2.toInt((String) map.get("multi_devir"), 0);
            UserProfileUploader.getInstance().setMultiDevIrFlag(
                    App.getInstance().getApplicationContext(),
                    (multidevir == 1) ? true : false);
        } else {
            UserProfileUploader.getInstance().setMultiDevIrFlag(
                    App.getInstance().getApplicationContext(), false);
        }
        if (StringUtils2.isNumeric((String) map.get("multi_dev"))) {
            int multidev = StringUtils2.toInt((String) map.get("multi_dev"),
                    0);
            YiGuanUtil.getInstance().saveMultiDevFlag(
                    App.getInstance().getApplicationContext(),
                    (multidev == 1) ? true : false);
        } else {
            YiGuanUtil.getInstance().saveMultiDevFlag(
                    App.getInstance().getApplicationContext(), false);
        }

        // Persists the session values just as the QQ setter does, so the auto-login setters can
        // later read login_type back from config.
        int uid = userInfo.getUid();
        String sid = userInfo.getSid();
        String nickName = userInfo.getNickName();
        String pic = userInfo.getHeadPic();
        ConfigManager.setString("", "login_uid", "" + uid, false);
        ConfigManager.setString("", "login_sid", sid, false);
        ConfigManager.setString("", "login_nickname", nickName, false);
        ConfigManager.setString("", "login_headpic", pic, false);
        ConfigManager.setBoolean("", "login_auto_login", true, false);

        ConfigManager.setString("", "login_type", UserInfo.LOGIN_TYPE_SINA_3RD, false);

        UserManager.getUserInfoMgr().setLoginType(UserInfo.LOGIN_TYPE_SINA_3RD);
        UserManager.getSecondaryInstance().setLoginType(UserInfo.LOGIN_TYPE_SINA_3RD);

        // Notifies success with the map's result value, which may be null as in the QQ setter.
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new Message2() {
            @Override
            public void call() {
                ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogin(true, (String) map.get("result"), "-1");
            }
        });
        AppLogger.logWarn(TAG, "sinalogin succ");
    }

    /**
     * Restores a session from a successful auto-login. Unlike the QQ and Sina setters, it never
     * sets a login type on the user object, reads the type back from config (falling back to
     * "kong"), and leaves both multi-device flags untouched. bupdate is not read.
     */
    public void setAutoLoginResult(Map map, boolean bupdate) {

        // 设置员信息
        setUserInfoBaseDate(map, userInfo);
        // 设置状态
        userInfo.setState(UserInfo.STATE_LOGGED_IN);
        userInfo.setSource(UserInfo.SOURCE_DEFAULT);

        // Counts come from dcmp3, dcmkv and dcape here rather than from mp3, mkv and ape; level,
        // type, status and name are read as in the other setters.
        VipInfo vipInfo = new VipInfo();
        if (StringUtils2.isNumeric((String) map.get("vip_lev"))) {
            vipInfo.setLevel(StringUtils2.toInt((String) map.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("vip_type"))) {
            vipInfo.setType(StringUtils2.toInt((String) map.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric((String) map.get("vip_expire"))) {
            vipInfo.setStatus(StringUtils2.toInt((String) map.get(
                    "vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((String) map.get("next_avail_date"))) {
            vipInfo.setName((String) map.get("next_avail_date"));
        }
        if (StringUtils2.isNumeric((String) map.get("dcmp3"))) {
            vipInfo.setDays(StringUtils2.toInt((String) map.get("dcmp3"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("dcmkv"))) {
            vipInfo.setBonus(StringUtils2.toInt((String) map.get("dcmkv"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("dcape"))) {
            vipInfo.setPoints(StringUtils2.toInt((String) map.get("dcape"), 0));
        }

        // The primary manager gets its login type before updateUserInfo and the secondary one
        // after; both read the same persisted login_type value.
        userInfo.setVipInfo(vipInfo);

        // 设置登录方式
        UserManager.getUserInfoMgr().setLoginType(ConfigManager.getString("", "login_type", "kong"));

        // 设置登录信息
        UserManager.getUserInfoMgr().updateUserInfo(userInfo);
        // Hands the same filled user object to the secondary manager, so both managers hold
        // identical profile and VIP data.
        UserManager.getSecondaryInstance().updateUserInfo(userInfo);
        // 设置登录方式
        UserManager.getSecondaryInstance().setLoginType(ConfigManager.getString("", "login_type", "kong"));
        // Rewrites uid, sid, nickname and picture and sets login_auto_login, but leaves login_type
        // as it was, since that value is the source of the type just applied.
        int uid = userInfo.getUid();
        String sid = userInfo.getSid();
        String nickName = userInfo.getNickName();
        String pic = userInfo.getHeadPic();
        ConfigManager.setString("", "login_uid", "" + uid, false);
        ConfigManager.setString("", "login_sid", sid, false);
        ConfigManager.setString("", "login_nickname", nickName, false);
        ConfigManager.setString("", "login_headpic", pic, false);
        ConfigManager.setBoolean("", "login_auto_login", true, false);

        // Sends an OnLogin success like the interactive setters, so observers cannot tell an
        // auto-login from a manual one by this event.
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new Message2() {
            @Override
            public void call() {
                ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogin(true, (String) map.get("result"), "-1");
            }
        });
        AppLogger.logWarn(TAG, "autologin succ");

    }

    /**
     * Used by parseResult when actType is 0. It fills the user and both managers exactly as
     * setAutoLoginResult does, but writes no session keys to config. Instead of an OnLogin event
     * it announces a status change to "online". bupdate is not read.
     */
    public void setAutoLoginResultNotLoginNotify(Map map, boolean bupdate) {

        // 设置员信息
        setUserInfoBaseDate(map, userInfo);
        // 设置状态
        userInfo.setState(UserInfo.STATE_LOGGED_IN);
        userInfo.setSource(UserInfo.SOURCE_DEFAULT);

        // Same VipInfo keys as setAutoLoginResult, including the dc-prefixed counts.
        VipInfo vipInfo = new VipInfo();
        if (StringUtils2.isNumeric((String) map.get("vip_lev"))) {
            vipInfo.setLevel(StringUtils2.toInt((String) map.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("vip_type"))) {
            vipInfo.setType(StringUtils2.toInt((String) map.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric((String) map.get("vip_expire"))) {
            vipInfo.setStatus(StringUtils2.toInt((String) map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty((String) map.get("next_avail_date"))) {
            vipInfo.setName((String) map.get("next_avail_date"));
        }
        if (StringUtils2.isNumeric((String) map.get("dcmp3"))) {
            vipInfo.setDays(StringUtils2.toInt((String) map.get("dcmp3"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("dcmkv"))) {
            vipInfo.setBonus(StringUtils2.toInt((String) map.get("dcmkv"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("dcape"))) {
            vipInfo.setPoints(StringUtils2.toInt((String) map.get("dcape"), 0));
        }

        userInfo.setVipInfo(vipInfo);

        // The type comes from the persisted login_type, falling back to "kong" when nothing was
        // stored; no setter in this file writes that value first on this path.
        UserManager.getUserInfoMgr().setLoginType(ConfigManager.getString("", "login_type", "kong"));
        // 设置登录信息
        UserManager.getUserInfoMgr().updateUserInfo(userInfo);
        UserManager.getSecondaryInstance().updateUserInfo(userInfo);

        // The secondary manager gets the same persisted type, after its updateUserInfo call, as in
        // setAutoLoginResult.
        UserManager.getSecondaryInstance().setLoginType(ConfigManager.getString("", "login_type", "kong"));
        // Observers get IUserInfoMgrObserver_OnUserStatusChange, not OnLogin, so a login screen
        // waiting for OnLogin is not triggered.
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new Message2() {
            @Override
            public void call() {
                ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnUserStatusChange(true, "online");
            }
        });
        AppLogger.logWarn(TAG, "autologin_no_login_notify succ");
    }

    // 设置普通登录信息
    public void setNPLoginResult(Map map, boolean bAssign) {
        // 设置员信息
        setUserInfoBaseDate(map, userInfo);
        // 设置状态
        userInfo.setState(UserInfo.STATE_LOGGED_IN);
        // Source is set to SOURCE_DEFAULT on every success path in this class; the login type
        // below is the account-and-password type.
        userInfo.setSource(UserInfo.SOURCE_DEFAULT);
        // 设置登录方式
        userInfo.setLoginType(UserInfo.LOGIN_TYPE_NP_ACCOUNT);
        // 设置会员信息
        VipInfo vipInfo = new VipInfo();
        // The lev and type reads follow the same numeric-only rule as the other setters.
        if (StringUtils2.isNumeric((String) map.get("vip_lev"))) {
            vipInfo.setLevel(StringUtils2.toInt((String) map.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("vip_type"))) {
            vipInfo.setType(StringUtils2.toInt((String) map.get("vip_type"), -1));
        }

        vipInfo.setStatus(StringUtils2.toInt((String) map.get("vip_expire"), 0));
        if (StringUtils2.isNumeric((String) map.get("vip_expire"))) {
        }
        // next_avail_date is stored as the VIP name whenever it is non-empty; no numeric check
        // applies to it.
        if (!TextUtils.isEmpty((String) map.get("next_avail_date"))) {
            vipInfo.setName((String) map.get("next_avail_date"));
        }
        if (StringUtils2.isNumeric((String) map.get("mp3"))) {
            vipInfo.setDays(StringUtils2.toInt((String) map.get("mp3"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("mkv"))) {
            vipInfo.setBonus(StringUtils2.toInt((String) map.get("mkv"), 0));
        }
        if (StringUtils2.isNumeric((String) map.get("ape"))) {
            vipInfo.setPoints(StringUtils2.toInt((String) map.get("ape"), 0));
        }

        // Unlike the third-party setters, the flags are saved before the VipInfo is attached; they
        // do not depend on it, so this order has no effect on the result. The same rule applies:
        // only a numeric 1 stores true.
        if (StringUtils2.isNumeric((String) map.get("multi_devir"))) {
            int multidevir = StringUtils2.toInt((String) map.get("multi_devir"), 0);
            // Writes the parsed value to the debug file under the tag "123" before the flag is
            // stored.
            AppLogger.logDebugToFile("123", "multi_devir" + multidevir);
            UserProfileUploader.getInstance().setMultiDevIrFlag(
                    App.getInstance().getApplicationContext(),
                    (multidevir == 1) ? true : false);
        } else {
            UserProfileUploader.getInstance().setMultiDevIrFlag(
                    App.getInstance().getApplicationContext(), false);
        }
        if (StringUtils2.isNumeric((String) map.get("multi_dev"))) {
            int multidev = StringUtils2.toInt((String) map.get("multi_dev"),
                    0);
            YiGuanUtil.getInstance().saveMultiDevFlag(
                    App.getInstance().getApplicationContext(),
                    (multidev == 1) ? true : false);
        } else {
            YiGuanUtil.getInstance().saveMultiDevFlag(
                    App.getInstance().getApplicationContext(), false);
        }

        // The VipInfo is attached only here, after the device flags, and before the managers
        // receive the user.
        userInfo.setVipInfo(vipInfo);

        // 设置登录信息
        UserManager.getUserInfoMgr().updateUserInfo(userInfo);
        // Both managers get the user before any config key is written, as in the other setters.
        UserManager.getSecondaryInstance().updateUserInfo(userInfo);
        int uid = userInfo.getUid();
        String sid = userInfo.getSid();
        String nickName = userInfo.getNickName();
        String pic = userInfo.getHeadPic();
        // setUserInfoBaseDate never sets the username or password, so these are whatever the user
        // object already held when this handler was built.
        String userName = userInfo.getUserName();
        String pwd = userInfo.getPassword();
        ConfigManager.setString("", "login_uid", "" + uid, false);
        ConfigManager.setString("", "login_sid", sid, false);
        ConfigManager.setString("", "login_nickname", nickName, false);
        ConfigManager.setString("", "login_headpic", pic, false);
        ConfigManager.setString("", "login_username", userName, false);
        ConfigManager.setString("", "login_password", pwd, false);
        // This path writes login_type but, unlike the QQ, Sina and auto-login paths, does not
        // write login_auto_login.
        ConfigManager.setString("", "login_type", UserInfo.LOGIN_TYPE_NP_ACCOUNT, false);

        UserManager.getUserInfoMgr().setLoginType(UserInfo.LOGIN_TYPE_NP_ACCOUNT);
        UserManager.getSecondaryInstance().setLoginType(UserInfo.LOGIN_TYPE_NP_ACCOUNT);

        // Success notification with the map's result value and enum "-1", matching the other
        // interactive setters.
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new Message2() {
            @Override
            public void call() {
                ((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogin(true, (String) map.get("result"), "-1");
            }
        });
        AppLogger.logWarn(TAG, "nplogin succ");

    }

    /**
     * Copies profile fields from the JSON string under the map's "userInfo" key into the given
     * user; every caller here passes the inherited userInfo field, which this parameter shadows.
     * Each field is overwritten only when optString gives a non-empty value, so missing or empty
     * keys keep what the user already held.
     */
    public void setUserInfoBaseDate(final Map map, UserInfo userInfo) {

        // Cast to String: the map keeps the nested object as text, which is parsed again below.
        String userinfo = (String) map.get("userInfo");
        // Both null and the exact text "{}" count as no data; any other text, even "{ }" with a
        // space, goes on to parsing.
        if (userinfo != null && !userinfo.equals("{}")) { // userinfo!={}表示服务器端返回信息了
            try {
                // Only this constructor can throw JSONException in the block, because the opt
                // methods never throw; malformed text therefore leaves every field untouched, sid
                // included.
                JSONObject jsonObject = new JSONObject(userinfo);

                // 保存用户信息
                if (!TextUtils.isEmpty(jsonObject.optString("birthday"))) {
                    userInfo.setBirthday(jsonObject.optString("birthday"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("pwdEmail"))) {
                    userInfo.setPwdEmail(jsonObject.optString("pwdEmail"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("sysTag"))) {
                    userInfo.setSysTag(jsonObject.optString("sysTag"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("constellation"))) {
                    userInfo.setConstellation(jsonObject.optString("constellation"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("followCnt"))) {
                    // The emptiness test uses optString, but the value is read with optInt, which
                    // yields 0 for non-numeric text; "abc" passes the test and stores 0. The same
                    // holds for score and gender.
                    userInfo.setFollowCnt(jsonObject.optInt("followCnt"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("resource"))) {
                    userInfo.setResource(jsonObject.optString("resource"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("score"))) {
                    userInfo.setScore(jsonObject.optInt("score"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("qrCode"))) {
                    userInfo.setQrCode(jsonObject.optString("qrCode"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("passwordAnswer"))) {
                    userInfo.setPasswordAnswer(jsonObject.optString("passwordAnswer"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("regtm"))) {
                    userInfo.setRegTime(jsonObject.optString("regtm"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("passwordQuestion"))) {
                    userInfo.setPasswordQuestion(jsonObject.optString("passwordQuestion"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("residentCity"))) {
                    userInfo.setResidentCity(jsonObject.optString("residentCity"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("address"))) {
                    userInfo.setAddress(jsonObject.optString("address"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("fansCnt"))) {
                    // fansCnt is stored as text, unlike followCnt, which is stored as an int.
                    userInfo.setFansCnt(jsonObject.optString("fansCnt"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("gender"))) {
                    userInfo.setGender(jsonObject.optInt("gender"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("qq"))) {
                    userInfo.setQq(jsonObject.optString("qq"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("pwdPhone"))) {
                    userInfo.setPwdPhone(jsonObject.optString("pwdPhone"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("signature"))) {
                    userInfo.setSignature(jsonObject.optString("signature"));
                }

                // uid goes through StringUtils2.toInt with 0 as the fallback passed; the same is
                // done for level below.
                if (!TextUtils.isEmpty(jsonObject.optString("uid"))) {
                    userInfo.setUid(StringUtils2.toInt(jsonObject.optString("uid"), 0));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("name"))) {
                    userInfo.setName(jsonObject.optString("name"));
                }
                // sid is read from the top-level map, not from the nested JSON, yet it is set only
                // inside this block, so a reply whose userInfo is missing or "{}" leaves the old
                // sid in place.
                if (!TextUtils.isEmpty((String) map.get("sid"))) {
                    userInfo.setSid((String) map.get("sid"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("level"))) {
                    userInfo.setLevel(StringUtils2.toInt(jsonObject.optString("level"), 0));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("pic300"))) {
                    userInfo.setPic300(jsonObject.optString("pic300"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("pic"))) {
                    userInfo.setPic(jsonObject.optString("pic"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("nickName"))) {
                    userInfo.setNickName(jsonObject.optString("nickName"));
                }
            } catch (JSONException je) {
                // Logs at fatal level and prints the stack trace; the method then returns
                // normally, and the caller goes on to mark the user as logged in.
                AppLogger.logFatal(TAG, "jsCallNative Json格式错误 : "
                        + je.getMessage());
                je.printStackTrace();
            }
        } else {
            // Reached for a missing or "{}" userInfo; the value logged is null or "{}", and the
            // user keeps all earlier profile fields and sid.
            AppLogger.logFatal("userinfo数据:", userinfo);
        }
    }

}
