package cn.zenrevik.ui.share;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.mod.share.QzoneOAuthV2;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the share accounts' sign-ins in shared preferences, one file per account kind:
 * "com_weibo_sdk_android" (Weibo), "tencent_qzone" (QQ / QZone), "tencent_weibo", and the
 * signed-in users' ids and names in "share_user_info".
 */
public class AccessTokenUtils {

    public static final String PREFS_SINA = "com_weibo_sdk_android";
    public static final String PREFS_QZONE = "tencent_qzone";
    public static final String PREFS_TENCENT_WEIBO = "tencent_weibo";
    private static final String PREFS_USER = "share_user_info";

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        prefs(context, PREFS_SINA).edit()
                .putString("token", token.getToken())
                .putLong("expiresTime", token.getExpiresTime())
                .commit();
    }

    /**
     * The stored Weibo token; an empty, invalid one when none is stored or it has expired.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences sp = prefs(context, PREFS_SINA);
        long remaining = (sp.getLong("expiresTime", 0L) - System.currentTimeMillis()) / 1000L;
        return new Oauth2AccessToken(sp.getString("token", ""), remaining > 0 ? String.valueOf(remaining) : "");
    }

    /**
     * Forgets one account kind's sign-in, by its preferences name, and its user.
     */
    public static void clear(Context context, String name) {
        prefs(context, name).edit().clear().commit();
        prefs(context, PREFS_USER).edit().remove(name + ".uid").remove(name + ".name").commit();
        if (PREFS_SINA.equals(name)) {
            prefs(context, PREFS_USER).edit().remove("sina.uid").remove("sina.name").commit();
        } else if (PREFS_QZONE.equals(name)) {
            prefs(context, PREFS_USER).edit().remove("qzone.uid").remove("qzone.name").commit();
        }
    }

    public static QzoneOAuthV2 doReadTencentQzoneToken(Context context) {
        SharedPreferences sp = prefs(context, PREFS_QZONE);
        QzoneOAuthV2 oauth = new QzoneOAuthV2();
        oauth.setAccessToken(sp.getString("access_token", ""));
        oauth.setOpenid(sp.getString("openid", ""));
        oauth.setExpiresIn(sp.getString("expires_in", ""));
        return oauth;
    }

    public static void doSaveTencentQzoneToken(Context context, QzoneOAuthV2 oauth) {
        prefs(context, PREFS_QZONE).edit()
                .putString("access_token", oauth.getAccessToken())
                .putString("openid", oauth.getOpenid())
                .putString("expires_in", oauth.getExpiresIn())
                .commit();
    }

    public static void doSaveTencentWeiboToken(Context context, OAuthV2 oauth) {
        prefs(context, PREFS_TENCENT_WEIBO).edit()
                .putInt("status", oauth.getStatus())
                .putBoolean("authorized", oauth.getStatus() == 0)
                .commit();
    }

    /**
     * type is "sina", "qzone" or "tencent_weibo"; a null uid keeps the stored one.
     */
    public static void doSaveUserInfoByType(Context context, String uid, String name, String type) {
        SharedPreferences.Editor editor = prefs(context, PREFS_USER).edit();
        if (uid != null) {
            editor.putString(type + ".uid", uid);
        }
        editor.putString(type + ".name", name);
        editor.commit();
    }

    /**
     * The stored user id of the account kind, "" when none.
     */
    public static String getUidByType(Context context, String type) {
        return prefs(context, PREFS_USER).getString(type + ".uid", "");
    }

    public static String getNameByType(Context context, String type) {
        return prefs(context, PREFS_USER).getString(type + ".name", "");
    }
}
