package cn.zenrevik.base.utils;

/** Fixed values of the build. */
public final class AppConstants {

    /** The pay client id given by the pay platform; empty when the build has none. */
    public static final String CLIENT_ID = "";

    private AppConstants() {
    }
}
