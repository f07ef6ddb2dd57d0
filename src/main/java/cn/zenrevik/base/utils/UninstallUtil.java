package cn.zenrevik.base.utils;

import android.app.Activity;

import cn.zenrevik.base.natives.NativeLibLoadHelper;

/**
 * The uninstall survey: a native watcher (library "uninstall") opens the survey page, with the
 * device id, package and channel, when the app is removed. Without that library nothing is
 * watched.
 */
public final class UninstallUtil {

    private static boolean loaded;

    private UninstallUtil() {
    }

    public static synchronized void init(Activity activity, String deviceId, String apkName, String channel) {
        if (!loaded) {
            loaded = NativeLibLoadHelper.load("uninstall");
        }
        if (loaded) {
            startWatcher(activity.getApplicationInfo().dataDir, deviceId, apkName, channel);
        }
    }

    private static native void startWatcher(String dataDir, String deviceId, String apkName, String channel);
}
