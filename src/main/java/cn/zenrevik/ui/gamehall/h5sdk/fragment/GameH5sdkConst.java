package cn.zenrevik.ui.gamehall.h5sdk.fragment;

/**
 * Constants of the H5 game sign-in screens.
 */
class GameH5sdkConst {
    /** Prefix of an account name that is a mobile number; the number follows it. */
    static final String LOGIN_TYPE_MOBILE = "mobile";
}
