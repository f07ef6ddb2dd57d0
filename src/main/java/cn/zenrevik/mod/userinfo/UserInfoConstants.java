/*
 * Builds the login addresses once, from the configured login base plus a fixed path. Each constant
 * ends in "q=", so the caller appends the query value directly. The third-party variants differ
 * only in their type parameter.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.config.ConfigKeys;

/**
 * Address prefixes of the login requests. The query behind each prefix is scrambled
 * (KSingUrls.encryptWithPrefix).
 */
public class UserInfoConstants {

    /**
     * The configured base is read when the class is first loaded; a later change to it does not
     * reach these constants.
     */
    private static final String LOGIN_BASE = ConfigKeys.LOGIN_BASE_URL.getValue() + "US_NEW/acme/login/";

    public static final String LOGIN_URL_PREFIX = LOGIN_BASE + "login?f=ar&q=";

    public static final String AUTO_LOGIN_URL_PREFIX = LOGIN_BASE + "auto_login?f=ar&q=";

    public static final String LOGIN_3RD_QQ_URL_PREFIX = LOGIN_BASE + "third_login?type=qq&f=ar&q=";

    public static final String LOGIN_3RD_SINA_URL_PREFIX = LOGIN_BASE + "third_login?type=weibo&f=ar&q=";

    public static final String LOGIN_3RD_WEIXIN_URL_PREFIX = LOGIN_BASE + "third_login?type=weixin&f=ar&q=";
}
