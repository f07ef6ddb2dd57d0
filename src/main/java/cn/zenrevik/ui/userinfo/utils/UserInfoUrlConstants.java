/*
 * Builds GET addresses for account requests under one base read from configuration. Each builder
 * assembles its own query from encoded values, url() puts the base and path in front, and
 * appendRequestOtherUrl adds the common trailing parameters. ExitLoginUrl returns only a query,
 * with no base, to follow EXIT_LOGIN_INFO. A null value becomes an empty parameter, never the text
 * "null".
 */
package cn.zenrevik.ui.userinfo.utils;

import android.net.Uri;

import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.utils.AppEnvironment;

/**
 * Addresses of the account requests: register, verification codes, password reset and change,
 * binding a phone or email, bind info, logout. Values the user typed are URL-encoded.
 */
public class UserInfoUrlConstants {

    /**
     * Read once when the class loads, so a later change to the configured login base is not picked
     * up.
     */
    private static final String BASE = ConfigKeys.LOGIN_BASE_URL.getValue() + "US_NEW/acme/";

    /**
     * Prefix of the logout request; its query (ExitLoginUrl) is scrambled after it.
     */
    public static final String EXIT_LOGIN_INFO = BASE + "login/logout?f=ar&q=";

    /**
     * For example "a b@c" becomes "a%20b%40c", so spaces, '&' and '=' in typed values cannot break
     * the query.
     */
    private static String enc(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    /**
     * For example path "reset/email" with query "email=x" gives BASE +
     * "reset/email?email=x&ver=…", followed by the rest of the common parameters.
     */
    private static String url(String path, StringBuilder query) {
        return BASE + path + "?" + appendRequestOtherUrl(query);
    }

    /**
     * The query with the parameters every account request carries: app version, install source,
     * device id, time, and the session text (sx) the answer is scrambled with, as login sends it.
     */
    public static String appendRequestOtherUrl(StringBuilder query) {
        // Copies the caller's builder, so the passed-in query is left unchanged.
        StringBuilder sb = new StringBuilder(query);
        sb.append("&ver=").append(enc(AppEnvironment.appVersion));
        sb.append("&src=").append(enc(AppEnvironment.apkFileName));
        sb.append("&dev_id=").append(enc(AppEnvironment.getUid()));
        sb.append("&from=android");
        // Unix time in seconds, not milliseconds.
        sb.append("&time=").append(System.currentTimeMillis() / 1000L);
        // Unlike the other common values, the session id is appended without encoding.
        sb.append("&sx=").append(AppEnvironment.sessionId);
        return sb.toString();
    }

    public static String ExitLoginUrl(String uid, String sid) {
        // Goes through appendRequestOtherUrl directly rather than url(), so the result has no base
        // or path.
        return appendRequestOtherUrl(new StringBuilder().append("uid=").append(enc(uid)).append("&sid=").append(enc(sid)));
    }

    public static String RegisterUrl(String phone, String pwd, String nickName, String code, String tm) {
        return url("register/mobile", new StringBuilder().append("mobile=").append(enc(phone)).append("&password=")
                .append(enc(pwd)).append("&nickname=").append(enc(nickName)).append("&code=").append(enc(code))
                .append("&tm=").append(enc(tm)));
    }

    public static String GetVCodeUrl(String phone) {
        return url("register/vcode", new StringBuilder().append("mobile=").append(enc(phone)));
    }

    public static String SendPhoneCodeRegister(String name, String phone, String password, String type) {
        return url("register/sendcode", new StringBuilder().append("nickname=").append(enc(name)).append("&mobile=")
                .append(enc(phone)).append("&password=").append(enc(password)).append("&type=").append(enc(type)));
    }

    /**
     * type: 1 reset password, 2 bind, 3 unbind.
     */
    public static String SendPhoneCodeUrl(String phone, int type) {
        // type is an int, so it is appended as digits without encoding.
        return url("code/mobile", new StringBuilder().append("mobile=").append(enc(phone)).append("&type=").append(type));
    }

    public static String SendEmailCodeUrl(String email, String password, String name) {
        return url("register/email", new StringBuilder().append("email=").append(enc(email)).append("&password=")
                .append(enc(password)).append("&nickname=").append(enc(name)));
    }

    public static String SendEmailResetPwd(String email) {
        return url("reset/email", new StringBuilder().append("email=").append(enc(email)));
    }

    public static String SendEmailActivatePwd(String email) {
        return url("activate/email", new StringBuilder().append("email=").append(enc(email)));
    }

    public static String SendPhoneResetPwd(String phone, String password, String code, String tm) {
        return url("reset/mobile", new StringBuilder().append("mobile=").append(enc(phone)).append("&password=")
                .append(enc(password)).append("&code=").append(enc(code)).append("&tm=").append(enc(tm)));
    }

    public static String ChangeUpdatePwd(String uid, String sid, String oldPwd, String newPwd, String key, int type) {
        // oldpwd and newpwd are encoded like every typed value; type is appended as a number.
        return url("password/change", new StringBuilder().append("uid=").append(enc(uid)).append("&sid=").append(enc(sid))
                .append("&oldpwd=").append(enc(oldPwd)).append("&newpwd=").append(enc(newPwd)).append("&key=")
                .append(enc(key)).append("&type=").append(type));
    }

    public static String ChangeUpdatePwd_third(String uid, String sid, String newPwd, String key) {
        return url("password/set", new StringBuilder().append("uid=").append(enc(uid)).append("&sid=").append(enc(sid))
                .append("&newpwd=").append(enc(newPwd)).append("&key=").append(enc(key)));
    }

    /**
     * type: 2 bind, 3 unbind.
     */
    public static String bindPhoneUrl(String phone, String code, String tm, String type, String uid, String sid, String from) {
        // The caller's source is sent as bindfrom, and type is a string here, unlike the int type
        // of SendPhoneCodeUrl.
        return url("bind/mobile", new StringBuilder().append("mobile=").append(enc(phone)).append("&code=").append(enc(code))
                .append("&tm=").append(enc(tm)).append("&type=").append(enc(type)).append("&uid=").append(enc(uid))
                .append("&sid=").append(enc(sid)).append("&bindfrom=").append(enc(from)));
    }

    public static String bindEmailCodeUrl(String email, String type, String token, String uid, String sid, String from) {
        return url("bind/email", new StringBuilder().append("email=").append(enc(email)).append("&type=").append(enc(type))
                .append("&token=").append(enc(token)).append("&uid=").append(enc(uid)).append("&sid=").append(enc(sid))
                .append("&bindfrom=").append(enc(from)));
    }

    public static String getUserBindInfo(String uid, String sid, String from) {
        return url("bind/info", new StringBuilder().append("uid=").append(enc(uid)).append("&sid=").append(enc(sid))
                .append("&from=").append(enc(from)));
    }
}
