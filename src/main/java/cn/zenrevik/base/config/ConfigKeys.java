/*
 * Holds fixed server addresses as enum constants; each constant keeps one string that the caller
 * extends with a path or a parameter value.
 */
package cn.zenrevik.base.config;

/**
 * Base addresses of the app's servers. Each value is the start of a request: the caller appends
 * the path or query. getUrl and getValue give the same string.
 */
public enum ConfigKeys {
    /**
     * Ends with "q=", so the caller appends that parameter's value directly, with no new "?".
     */
    HOST_URL("http://mobi.tunebox.example/mobi.s?f=tunebox&q="),
    LOGURL("http://log.tunebox.example/music.yl?"),
    /**
     * Ends with "/", so the caller appends a path; KSING_HOST_URL has the same form.
     */
    LOGIN_BASE_URL("https://login.tunebox.example/"),
    GAMEBASE_URL("http://game.tunebox.example/game?"),
    GAMESEARCH_URL("http://game.tunebox.example/search?"),
    GAMEPERSON_URL("http://game.tunebox.example/person?"),
    GAMEGIFTINDEX_URL("http://game.tunebox.example/gift/index?"),
    GAMEMYGIFTURL_URL("http://game.tunebox.example/gift/mine?"),
    GAMEGETGIFT_URL("http://game.tunebox.example/gift/get?"),
    WELCOME_PIC_URL("http://ad.tunebox.example/welcome?"),
    KAIPING_AD_PIC_URL("http://ad.tunebox.example/kaiping?"),
    CACHE_MOBILEAD_URL("http://ad.tunebox.example/mobilead?"),
    PUSH_INFO_URL("http://push.tunebox.example/push?"),
    /**
     * Ends with "n=", so the caller appends that parameter's value directly.
     */
    UID_FETCH_URL("http://uid.tunebox.example/uid?n="),
    SUBSCRIBE_URL("http://sub.tunebox.example/subscribe?"),
    SEARCH_URL("http://search.tunebox.example/s.s?"),
    SEARCE_ARTIST_INFO_URL("http://search.tunebox.example/artistinfo?"),
    MESSAGE_CENTER_URL("http://msg.tunebox.example/msgcenter?"),
    COMMENT_BASE_URL("http://comment.tunebox.example/comment?"),
    RCM_BASE_URL("http://rcm.tunebox.example/rcm?"),
    MVICON_BASE_URL("http://mvpic.tunebox.example/pic?"),
    KSING_HOST_URL("http://ksing.tunebox.example/"),
    /**
     * Ends with neither "?" nor "/", so the caller supplies the separator before any path or
     * query.
     */
    VIP_NEW_PAY_URL("http://vip.tunebox.example/pay");

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private final String url;

    ConfigKeys(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return url;
    }
}
