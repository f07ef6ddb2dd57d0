package cn.zenrevik.core.navi;

/**
 * Places a navigation request can lead to. Each is handled by the onNavigate of the activity the
 * request names. NAVI_ROOT_ACTIVITY stands for the first step of a request when params are added
 * to it.
 */
public enum NaviTarget {
    NAVI_ROOT_ACTIVITY,
    NAVI_MAIN_LOGIN,
    NAVI_MAIN_PROFILE,
    NAVI_MAIN_CHARGE,
    NAVI_MAIN_SHOW,
    NAVI_MAIN_SHOW_HELP,
    NAVI_KSING_MAIN,
    NAVI_KSING_SING,
    NAVI_KSING_LOGIN,
    NAVI_KSING_UPLOAD,
    NAVI_SHOW_ROOM,
    NAVI_SHOW_BACK_FROM_LOGIN,
    NAVI_SHOW_BACK_FROM_PROFILE,
    NAVI_SHOW_BACK_FROM_PAY,
    NAVI_WEB_ACTIVITY
}
